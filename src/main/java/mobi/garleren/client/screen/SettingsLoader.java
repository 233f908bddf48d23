/*
 * Builds the settings model and slide on its own thread, then hides the loading popup and asks for
 * a repaint. The model is stored first because the slide is bound to screen.getSettings().
 */
package mobi.garleren.client.screen;

import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model.SettingsModel;

final class SettingsLoader extends Thread {

    private final SettingsScreen screen;

    SettingsLoader(SettingsScreen screen) {
        this.screen = screen;
    }

    public void run() {
        screen.setSettings(new SettingsModel());
        screen.screen = AppCore.loadSlideWithListener("/xml/settings.xml",
                screen.getSettings());
        screen.screen.show();
        AppCore.hidePopup();
        AppCore.scheduleRepaint();
    }
}

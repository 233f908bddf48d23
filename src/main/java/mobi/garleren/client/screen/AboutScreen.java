/*
 * Shows the about slide bound to an AboutBinding for this screen and returns true for every
 * command, acting on none itself.
 */
package mobi.garleren.client.screen;

import mobi.garleren.client.core.AppCore;

public final class AboutScreen extends BaseScreen {

    public void open() {
        screen = AppCore.loadSlideWithListener("/xml/about.xml", new AboutBinding(this));
        screen.show();

    }

    public boolean handleCommand(Object message, Object[] data) {
        return true;
    }
}

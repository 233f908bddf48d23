/*
 * Shows the how-to-play slide with no listener model and returns true for every command, acting on
 * none itself.
 */
package mobi.garleren.client.screen;

import mobi.garleren.client.core.AppCore;

public final class HowToPlayScreen extends BaseScreen {

    public void open() {
        screen = AppCore.loadSlide("/xml/howtoplay.xml");
        screen.show();
    }

    public boolean handleCommand(Object message, Object[] data) {
        return true;
    }

}

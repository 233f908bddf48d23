/*
 * Logged-out start screen. It shows the login and register slide and opens LoginScreen or
 * RegisterScreen for the matching command, returning true for any other command.
 */
package mobi.garleren.client.screen;

import mobi.garleren.client.core.AppCore;

public final class MainScreen extends BaseScreen {

    public final void open() {
        screen = AppCore.loadSlide("/xml/loggedout.xml");
        screen.show();
    }

    public final boolean handleCommand(Object message, Object[] args) {
        if ("login".equals(message)) {
            AppCore.addListener(new LoginScreen());
            return false;
        } else if ("register".equals(message)) {
            AppCore.addListener(new RegisterScreen());
            return false;
        }
        return true;
    }
}

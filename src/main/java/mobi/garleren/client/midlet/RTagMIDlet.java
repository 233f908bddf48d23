/*
 * Starts the UI with a load screen and a custom screen factory, then registers StartScreen on the
 * event hub to receive events.
 */
package mobi.garleren.client.midlet;

import app.display.DisplayHolder;
import app.midlet.BaseMidlet;
import mobi.garleren.client.screen.StartScreen;

import ui.core.UiManager;
import ui.screen.LoadScreen;
import ui.screen.ScreenManager;

public class RTagMIDlet extends BaseMidlet {
    
    public void showFirstScreen() {
        ScreenManager.debug = false;
        LoadScreen loadScreen = new LoadScreen(this, true);
        ScreenFactory factory = new ScreenFactory(this);
        ScreenManager.start(DisplayHolder.getDisplay(), loadScreen, factory);
        UiManager.getEventHub().addListener(new StartScreen());
    }
    
}

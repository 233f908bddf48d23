package mobi.garleren.client.midlet;

import app.display.DisplayHolder;
import app.midlet.BaseMidlet;

import ui.screen.LoadScreen;
import ui.screen.ScreenManager;

public class RTagMIDlet extends BaseMidlet {
    
    public void showFirstScreen() {
        ScreenManager.debug = false;
        LoadScreen loadScreen = new LoadScreen(this, true);
        ScreenFactory factory = new ScreenFactory(this);
        ScreenManager.start(DisplayHolder.getDisplay(), loadScreen, factory);
    }
    
}

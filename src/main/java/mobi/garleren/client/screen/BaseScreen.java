/*
 * Base for slide-backed screens: subclasses fill the protected screen in open and answer commands
 * in handleCommand, while close cleans that screen up and re-shows the screen under it.
 */
package mobi.garleren.client.screen;

import app.widget.Screen;
import ui.core.UiManager;

public abstract class BaseScreen implements ui.event.UpdateListener {

    protected Screen screen;

    public abstract void open();

    public abstract boolean handleCommand(Object message, Object[] data);

    public void close() {
        if (screen != null) {
            screen.cleanUp();
        }
        BaseScreen s;
        // Only a top listener that is a BaseScreen with a loaded screen is re-shown, with the
        // slide_back style; StartScreen is no BaseScreen, so it is never re-shown here.
        if (UiManager.getEventHub().getTopListener() != null && UiManager.getEventHub().getTopListener() instanceof BaseScreen
                && (s = (BaseScreen) UiManager.getEventHub().getTopListener()).screen != null) {
            s.screen.setStyle("slide_back");
            s.screen.show();
        }
    }

}

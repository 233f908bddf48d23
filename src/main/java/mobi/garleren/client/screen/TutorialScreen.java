/*
 * Shows a slide whose resource path is the tag string given to the public constructor. activate
 * loads it with tagProperties as the listener store and shows it only when loading returned a
 * screen. Every command is allowed.
 */
package mobi.garleren.client.screen;

import kit.ui.core.model.base.ObservableModel;
import mobi.garleren.client.core.AppCore;

public final class TutorialScreen extends BaseScreen {

    private String tagName;
    private ObservableModel tagProperties;

    private TutorialScreen(String tag, ObservableModel tagProperties) {
        this.tagName = tag;
        this.tagProperties = null;
    }

    public TutorialScreen(final String tag) {
        this(tag, null);
    }

    public final void open() {
        screen = AppCore.loadSlideWithListener(tagName, tagProperties);
        if(screen != null) {
            screen.show();
        }
    }

    public final boolean handleCommand(Object command, Object[] arguments) {
        return true;
    }

}

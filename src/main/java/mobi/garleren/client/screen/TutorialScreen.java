/*
 * Shows a slide whose resource path is the name given to the public constructor. open
 * loads it with slideModel as its model and shows it only when loading returned a
 * screen. Every command is allowed.
 */
package mobi.garleren.client.screen;

import kit.ui.core.model.base.ObservableModel;
import mobi.garleren.client.core.AppCore;

public final class TutorialScreen extends BaseScreen {

    private String slideName;
    private ObservableModel slideModel;

    private TutorialScreen(String slideName, ObservableModel slideModel) {
        this.slideName = slideName;
        this.slideModel = null;
    }

    public TutorialScreen(final String slideName) {
        this(slideName, null);
    }

    public final void open() {
        screen = AppCore.loadSlideWithListener(slideName, slideModel);
        if(screen != null) {
            screen.show();
        }
    }

    public final boolean handleCommand(Object command, Object[] arguments) {
        return true;
    }

}

/*
 * Collects a username and password, runs a LoginTask through TimedRunner and reacts to its status
 * in onResult. A success swaps this screen for LoggedInScreen, and a slow request shows a loading
 * popup that is kept in loadingPopup so a later TIMEOUT_AFTER_SUCCESS can dismiss it.
 */
package mobi.garleren.client.screen;

import app.timed.task.ResultListener;
import app.timed.task.TimedResult;
import app.timed.task.TimedRunner;
import app.widget.PopupBox;
import mobi.garleren.client.challenge.LoginTask;
import mobi.garleren.client.core.AppCore;
import ui.core.UiManager;

public final class LoginScreen extends BaseScreen implements ResultListener {

    private PopupBox loadingPopup;

    public void open() {
        screen = AppCore.loadSlide("login.xml");
        screen.show();
    }

    public boolean handleCommand(Object message, Object[] data) {
        if ("submit".equals(message)) {
            // data[0] is the username and data[1] the password; if either is null, no request
            // starts and the user is prompted instead.
            if (data[0] != null && data[1] != null) {
                TimedRunner.start(new LoginTask((String) data[0], (String) data[1]), this);
            } else {
                UiManager.showMessage("please enter your username and password");
            }
            return false;
        }

        return true;
    }

    public void onResult(final TimedResult result) {
        switch (result.getStatus()) {
            case TimedResult.SUCCEEDED:
                AppCore.replaceListener(new LoggedInScreen(), this);
                break;
            case TimedResult.FAILED:
                // The failure text comes from the task's error, and the dialog carries the
                // showform command.
                UiManager.showDialog(result.getError().getMessage(), 64, "showform", null);
                break;
            case TimedResult.CANCELLED:
                UiManager.showMessage("login timed out, please try again");
                break;
            case TimedResult.STOPPED:
                break;
            case TimedResult.TIMEOUT:
                loadingPopup = UiManager.createPopup("popupbox", -1,
                        "loading...", null, null, null, null, null);
                AppCore.scheduleRepaint();
                break;
            case TimedResult.TIMEOUT_AFTER_SUCCESS:
                // The null check covers a TIMEOUT_AFTER_SUCCESS that comes without an earlier
                // TIMEOUT, when no popup was created.
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                    AppCore.scheduleRepaint();
                }
                break;
        }
    }

}

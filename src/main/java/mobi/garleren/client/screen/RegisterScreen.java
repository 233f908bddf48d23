/*
 * Validates a five-field sign-up form, starts a SignUpRequest through TimedRunner and reports its
 * outcome in onResult. Validation stops at the first failed check, so the user sees one message at
 * a time.
 */
package mobi.garleren.client.screen;

import app.timed.task.ResultListener;
import app.timed.task.TimedResult;
import app.timed.task.TimedRunner;
import mobi.garleren.client.challenge.SignUpRequest;
import mobi.garleren.client.core.AppCore;
import ui.core.UiManager;

public final class RegisterScreen extends BaseScreen implements ResultListener {

    public void open() {
        screen = AppCore.loadSlide("register.xml");
        screen.show();
    }

    public boolean handleCommand(Object message, Object[] data) {
        if ("submit".equals(message)) {
            // The fields are username, password, password confirmation, phone and email in data[0]
            // to data[4]; any null field fails the whole form before the length checks run.
            if (data[0] != null && data[1] != null && data[2] != null
                    && data[3] != null && data[4] != null) {
                // Checks run in this order: username, password and email need at least 4
                // characters, phone at least 10, then the confirmation must equal the password; a
                // username "abc" stops here with the username message even if other fields are
                // also wrong.
                if (((String) data[0]).length() < 4) {
                    UiManager.showMessage("please enter a valid username");
                    return false;
                }
                if (((String) data[1]).length() < 4) {
                    UiManager.showMessage("please enter a valid password");
                    return false;
                }
                if (((String) data[4]).length() < 4) {
                    UiManager.showMessage("please enter a valid email");
                    return false;
                }
                if (((String) data[3]).length() < 10) {
                    UiManager.showMessage("please enter a valid phone number");
                    return false;
                }
                if (!((String) data[1]).equals(data[2])) {
                    UiManager.showMessage("passwords do not match");
                    return false;
                }
                // SignUpRequest takes the email before the phone, hence data[4] ahead of data[3].
                TimedRunner.start(new SignUpRequest((String) data[0],
                        (String) data[1], (String) data[4], (String) data[3]),
                        this);
            } else {
                UiManager.showMessage("please fill out all fields");
            }
            return false;
        }

        return true;
    }

    public void onResult(final TimedResult result) {

        SignUpRequest request = (SignUpRequest) result.getHandle();

        switch (result.getStatus()) {
            case TimedResult.SUCCEEDED:
                // A finished request can still report no account, and that case gets the generic
                // error instead of the welcome dialog.
                if (request.isSignedUp()) {
                    UiManager.showDialog("Welcome to rTag!", 64, "home", null);
                } else {
                    UiManager.showMessage("There was an unknown error creating your account, please check the form and try again");
                }
                break;
            case TimedResult.FAILED:
                UiManager.showMessage(result.getError().getMessage());
                AppCore.scheduleRepaint();
                break;
            case TimedResult.CANCELLED:
                UiManager.showMessage("register timed out, please try again");
                AppCore.scheduleRepaint();
                break;
            case TimedResult.STOPPED:
                break;
            case TimedResult.TIMEOUT:
                // TIMEOUT shows the shared loading popup, and TIMEOUT_AFTER_SUCCESS hides it again
                // through AppCore.
                AppCore.showLoading();
                break;
            case TimedResult.TIMEOUT_AFTER_SUCCESS:
                AppCore.hidePopup();
                break;
        }
    }

}

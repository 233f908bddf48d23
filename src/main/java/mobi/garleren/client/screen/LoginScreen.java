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
            case 100:
                AppCore.replaceListener(new LoggedInScreen(), this);
                break;
            case 200:
                UiManager.showDialog(result.getError().getMessage(), 64, "showform", null);
                break;
            case 300:
                UiManager.showMessage("login timed out, please try again");
                break;
            case 400:
                break;
            case 600:
                loadingPopup = UiManager.createPopup("popupbox", -1,
                        "loading...", null, null, null, null, null);
                AppCore.scheduleRepaint();
                break;
            case 700:
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                    AppCore.scheduleRepaint();
                }
                break;
        }
    }

}

package mobi.garleren.client.screen;

import app.timed.task.ResultListener;
import app.timed.task.TimedResult;
import app.timed.task.TimedRunner;
import app.widget.az;
import mobi.garleren.client.challenge.LoginTask;
import mobi.garleren.client.core.AppCore;

public final class LoginScreen extends BaseScreen implements ResultListener {

    private az loadingPopup;

    public void a() {
        screen = AppCore.loadSlide("login.xml");
        screen.t();
    }

    public boolean a(Object message, Object[] data) {
        if ("submit".equals(message)) {
            if (data[0] != null && data[1] != null) {
                TimedRunner.start2(new LoginTask((String) data[0], (String) data[1]), this);
            } else {
                b.a.a.d.d.a("please enter your username and password");
            }
            return false;
        }

        return true;
    }

    public void onResult(final TimedResult result) {
        switch (result.getStatus()) {
            case 100:
                AppCore.addListeners(new LoggedInScreen(), this);
                break;
            case 200:
                b.a.a.d.d.a(result.getError().getMessage(), 64, "showform", null);
                break;
            case 300:
                b.a.a.d.d.a("login timed out, please try again");
                break;
            case 400:
                break;
            case 600:
                loadingPopup = b.a.a.d.d.a("popupbox", -1,
                        "loading...", null, null, null, null, null);
                AppCore.scheduleRepaint();
                break;
            case 700:
                if (loadingPopup != null) {
                    loadingPopup.W();
                    AppCore.scheduleRepaint();
                }
                break;
        }
    }

}

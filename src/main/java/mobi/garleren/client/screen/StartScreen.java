/*
 * Acts as the app's root command handler: it shows the splash once per process, routes to the
 * logged-in, detection or main screen, and handles navigation, tutorial progress flags, exit and
 * browser commands. It is no BaseScreen, so BaseScreen.close never re-shows it. handleCommand
 * returns false for each message it acts on and true for the ones it does not, logging those with
 * their arguments.
 */
package mobi.garleren.client.screen;

import app.midlet.BaseMidlet;
import app.widget.Screen;
import app.widget.Widget;
import mobi.garleren.client.core.AppCore;
import ui.core.UiManager;

public final class StartScreen implements ui.event.UpdateListener {
    /**
     * Static, so the splash appears only for the first StartScreen opened; later ones, such as
     * those created by home, route straight away.
     */
    private static boolean splashShown = false;

    public void open() {
        if (!splashShown) {
            Widget layout = UiManager.loadWidget("/xml/splash.xml", null);
            // The splash is given the command firstscreen, which handleCommand sends on to
            // routeStart.
            UiManager.showSplash(AppCore.getSettings().getInt("splash.delay"), layout, "firstscreen");
            splashShown = true;
        } else {
            routeStart();
        }
    }

    private void routeStart() {
        //if logged in, go to home
        if (AppCore.getSettings().get("user.name") != null
                && AppCore.getSettings().get("user.pass") != null) {
            AppCore.addListener(new LoggedInScreen());
            //if hasn't done detection, go there
        } else if (!AppCore.getSettings().isTrue("passed.detection")) {
            AppCore.addListener(new DetectionScreen());
        } else {
            AppCore.addListener(new MainScreen());
        }
    }

    public boolean handleCommand(Object message, Object[] data) {
        if ("exit".equals(message)) {
            UiManager.showDialog("Are you sure you want to exit?",
                    768, "exitok", null);
            return false;
        } else if ("exitok".equals(message)) {
            BaseMidlet.getInstance().quit();
            return false;
        } else if ("tutorial".equals(message)) {
            AppCore.addListener(new TutorialScreen("tutorial_1.xml"));
            //set start.tutorial=true
            AppCore.getSettings().set("start.tutorial", "true", true);
            return false;
        } else if ("finishedtutorial".equals(message)) {
            //set pass.tutorial=true in app settings
            AppCore.getSettings().set("pass.tutorial", "true", true);
            return false;
        } else if ("howtoplay".equals(message)) {
            AppCore.addListener(new HowToPlayScreen());
            return false;
        } else if ("about".equals(message)) {
            AppCore.addListener(new AboutScreen());
            return false;
        } else if ("home".equals(message)) {
            // All listeners are removed before the new StartScreen is added, so it is added to an
            // emptied hub.
            UiManager.getEventHub().removeAll();
            AppCore.addListener(new StartScreen());
            return false;
        } else if ("tutorial_home".equals(message)) {
            UiManager.getEventHub().removeAll();
            // Both the third tutorial step and the whole tutorial are marked as passed before
            // returning home.
            AppCore.getSettings().set("pass.tutorial_3", "true", true);
            AppCore.getSettings().set("pass.tutorial", "true", true);
            AppCore.addListener(new StartScreen());
            return false;
        } else if ("firstscreen".equals(message)) {
            routeStart();
            return false;
        } else if ("detection".equals(message)) {
            AppCore.addListener(new DetectionScreen());
            return false;
        } else if ("back".equals(message)) {
            UiManager.getEventHub().removeListener(UiManager.getEventHub().getTopListener());
            return false;
        } else if ("load".equals(message)) {
            // Without a slide name, load reports the message as unhandled; a named slide is shown
            // with no listener model.
            if (data == null || data.length == 0) {
                return true;
            } else {
                String slideFile = (String) data[0];
                Screen s = UiManager.loadSlide(slideFile, null);

                s.show();
            }
            return false;
        } else if ("screen".equals(message)) {
            // A screen command with no name is consumed silently, unlike load.
            if (data == null || data.length == 0 || data[0] == null) {
                return false;
            }
            AppCore.addListener(new TutorialScreen((String) data[0]));
            return false;
        } else if ("freetag".equals(message)) {
            AppCore.addListener(new FreeTagScreen());
            return false;
        } else if ("tutorial_freetag".equals(message)) {
            //do freetag
            AppCore.addListener(new FreeTagScreen());
            //set pass.tutorial_1=true in app settings
            AppCore.getSettings().set("pass.tutorial_1", "true", true);
            return false;
        } else if ("enterchallenge".equals(message)) {
            AppCore.addListener(new EnterChallengeScreen());
            return false;
        } else if ("tutorial_enterchallenge".equals(message)) {
            //enter challenge
            AppCore.addListener(new EnterChallengeScreen());
            //set pass.tutorial_2=true in app settings
            AppCore.getSettings().set("pass.tutorial_2", "true", true);
            return false;
        }  else if ("logout".equals(message)) {
            //remove the saved password
            AppCore.getSettings().remove("user.pass", true);
            AppCore.addListener(new MainScreen());
            return false;
        } else if ("loadurl".equals(message)) {
            if (data == null || data.length == 0) {
                return false;
            } else {
                AppCore.openBrowser((String)data[0]);
                return false;
            }
        }

        // Reached only when no branch above matched.
        System.out.println("Unhandled message: " + message);
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                System.out.println("arg: " + data[i]);
            }
        }
        return true;
    }

    public void close() {
    }

}

/*
 * Home screen shown after login. open binds the home slide to a GpsParamProvider model, starts
 * location tracking if the settings ask for it, and requests an ad through TimedRunner. It then
 * walks the tutorial settings to decide whether to prompt for the tutorial or resume it. onResult
 * hands a loaded ad to the model. handleCommand routes menu commands to other screens or to URLs
 * read from settings.
 */
package mobi.garleren.client.screen;

import app.timed.task.ResultListener;
import app.timed.task.TimedResult;
import app.timed.task.TimedRunner;
import ui.core.UiManager;
import mobi.garleren.client.challenge.AdLoader;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model.AdModel;
import mobi.garleren.client.model2.ImageEntry;

public final class LoggedInScreen extends BaseScreen implements ResultListener {

    /**
     * Static, so once it is set the tutorial checks are skipped for every later LoggedInScreen in
     * the same run of the application.
     */
    private static boolean tutorialShown;
    private AdModel homeListener;
    private ImageEntry ad;

    public final void open() {
        homeListener = new GpsParamProvider(this);
        screen = AppCore.loadSlideWithListener("/xml/home.xml", homeListener);
        screen.show();

        if (AppCore.getSettings().isTrue("lbs.alwayson")) {
            AppCore.startLocationTracking();
        }

        // The ad id comes from settings, and the outcome arrives in onResult.
        TimedRunner.start(new AdLoader(AppCore.getSettings().get(
                "adfonic.ad_id.home"), null), this);

        // show dialog prompting for tutorial...
        if (!tutorialShown) {
            // The settings are checked in order. With neither the pass flag nor the start flag
            // set, a dialog prompts the user; otherwise the first unpassed part of tutorials 1 to
            // 3 opens. For example, start.tutorial and pass.tutorial_1 set with pass.tutorial_2
            // unset opens tutorial_2.xml. tutorialShown becomes true only once all three parts or
            // pass.tutorial are passed, so a partly finished tutorial resumes on each open.
            if (!AppCore.getSettings().isTrue("pass.tutorial")) {

                if (!AppCore.getSettings().isTrue("start.tutorial")) {
                    UiManager.showDialog("Welcome to rTag! Would you like to view "
                            + "the tutorial now?", 768, "tutorial",
                            "finishedtutorial");
                } else if (!AppCore.getSettings().isTrue("pass.tutorial_1")) {
                    AppCore
                            .addListener(new TutorialScreen("tutorial_1.xml"));
                } else if (!AppCore.getSettings().isTrue("pass.tutorial_2")) {
                    AppCore
                            .addListener(new TutorialScreen("tutorial_2.xml"));
                } else if (!AppCore.getSettings().isTrue("pass.tutorial_3")) {
                    AppCore
                            .addListener(new TutorialScreen("tutorial_3.xml"));
                } else {
                    tutorialShown = true;
                }
            } else {
                tutorialShown = true;
            }
        }
    }

    public final boolean handleCommand(Object message, Object[] args) {
        if ("settings".equals(message)) {
            AppCore.addListener(new SettingsScreen());
            return false;
        } else if ("savedtags".equals(message)) {
            AppCore.addListener(new SavedTagsScreen());
            return false;
        } else if ("browsetags".equals(message)) {
            AppCore.openUrl(AppCore.getSettings().get("wap.browse_tags.url"));
            return false;
        } else if ("browsechallenges".equals(message)) {
            AppCore.openUrl(AppCore.getSettings().get(
                    "wap.browse_challenges.url"));
            return false;
        } else if ("waphome".equals(message)) {
            AppCore.openUrl(AppCore.getSettings().get("wap.home.url"));
            return false;
        } else if ("adclick".equals(message)) {
            // args[0] carries the ad link supplied by the slide.
            AppCore.openBrowser((String) args[0]);
            return false;
        }

        return true;
    }

    public final void onResult(TimedResult result) {
        AdLoader bgAdLoad = (AdLoader) result.getHandle();

        // Only success is handled; any other status leaves the home screen without an ad.
        switch (result.getStatus()) {
        // ad loaded
        case TimedResult.SUCCEEDED:
            ad = bgAdLoad.getAd();
            if (ad != null) {
                System.out.println("ad url: " + ad.link);
                System.out.println("img url: " + ad.imageUrl);
                homeListener.setAd(ad);
            }
            break;
        }
    }
}

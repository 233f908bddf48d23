/*
 * Shows one challenge's details and fetches an ad for it in the background. open binds a
 * ChallengeProperties model to the details slide and starts an AdLoader, and onResult later pushes
 * the ad into that same model, so open must run before a result arrives. handleCommand routes
 * entry to an upload of the given tag or, when no tag was given, to a free-tag screen for this
 * challenge.
 */
package mobi.garleren.client.screen;

import app.timed.task.ResultListener;
import app.timed.task.TimedResult;
import app.timed.task.TimedRunner;
import mobi.garleren.client.challenge.AdLoader;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model.ChallengeProperties;
import mobi.garleren.client.model2.ImageEntry;
import mobi.garleren.client.model2.Payload;
import mobi.garleren.client.model2.TagBase;
import ui.core.UiManager;

public final class ChallengeScreen extends BaseScreen implements ResultListener {

    private Payload challenge;
    private ChallengeProperties detailsModel;
    private TagBase tag;

    public ChallengeScreen(Payload challenge, TagBase tag) {
        this.challenge = challenge;
        this.tag = tag;
    }

    public void open() {
        detailsModel = new ChallengeProperties(challenge);
        screen = AppCore.loadSlideWithListener(
                "/xml/challenge_details.xml", detailsModel);
        screen.show();

        //Show ad
        String title = challenge.title;
        String description = challenge.description;

        // The ad request uses the configured ad id and the keywords "title,description"; a title
        // Sunset and description Beach send "Sunset,Beach".
        TimedRunner.start(new AdLoader(
                AppCore.getSettings().get("adfonic.ad_id.challengedetail"),
                title + "," + description), this);
    }

    public boolean handleCommand(Object message, Object[] data) {
        if ("enter".equals(message)) {
            if (tag != null) {
                // With a tag, entry is blocked only when the challenge needs a location and
                // AppCore.areNonZero rejects the tag's coordinates.
                if (challenge.requiresLocation
                        && !AppCore.areNonZero(tag.latitude, tag.longitude)) {

                    UiManager.showMessage("sorry, this challenge requires a GPS location to enter");
                } else {
                    AppCore.addListener(new UploadScreen(tag, challenge));
                }
            } else {
                AppCore.addListener(new FreeTagScreen(this.challenge));
            }
            return false;
        } else if ("comment".equals(message)) {
            System.out.println("comment on challenge");
            UiManager.showMessage("not yet implemented");
            return false;
        } else if ("viewentries".equals(message)) {
            // data[0] is appended as it is to the configured entries URL.
            AppCore.openUrl(AppCore.getSettings().get("wap.challenge_tags.url")+data[0]);
            return false;
        }

        return true;
    }

    public void onResult(TimedResult result) {
        AdLoader task = (AdLoader) result.getHandle();
        ImageEntry adData;

        // The ad is applied only on success with a non-null ad; every other status leaves the
        // model unchanged.
        if (result.getStatus() == TimedResult.SUCCEEDED && (adData = task.getAd()) != null) {
            System.out.println("ad url: " + adData.link);
            System.out.println("img url: " + adData.imageUrl);
            detailsModel.setAd(adData);
        }
    }

}

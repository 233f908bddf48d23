/*
 * Lists new challenges fetched from the server so that a tag can be entered into one. open loads
 * the list slide and starts a ChallengeListRequest through TimedRunner. onResult receives each
 * status of that request; on success it fills the bound list model and keeps the returned array.
 * handleCommand looks up a tapped row in that array and opens a ChallengeScreen that carries the
 * pending tag. An "update" command clears the rows and issues the request again.
 */
package mobi.garleren.client.screen;

import app.timed.task.ResultListener;
import app.timed.task.TimedResult;
import app.timed.task.TimedRunner;
import ui.core.UiManager;
import kit.ui.core.model.base.ObservableModel;
import mobi.garleren.client.challenge.ChallengeListRequest;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model.ChallengeProperties;
import mobi.garleren.client.model2.Payload;
import mobi.garleren.client.model2.TagBase;

public final class EnterChallengeScreen extends BaseScreen implements
        ResultListener {

    /**
     * Tag to enter, passed on to ChallengeScreen; it is null when the no-argument constructor is
     * used.
     */
    private TagBase challengeEntry;
    private ObservableModel challengeListener;
    private ChallengeListRequest challengeRequest;
    /**
     * Last list from a successful request. Selections are resolved against it, so it has to line
     * up with the rows added to the model.
     */
    private Payload[] challenges;

    public EnterChallengeScreen() {
    }

    public EnterChallengeScreen(TagBase challengeEntry) {
        this.challengeEntry = challengeEntry;
    }

    public final void open() {
        challengeListener = new ChallengeListener(this);
        screen = AppCore.loadSlideWithListener("/xml/challenge_list.xml",
                challengeListener);
        screen.show();

        challengeRequest = new ChallengeListRequest("new", null, null, 1);
        TimedRunner.start(challengeRequest, this);
    }

    public final boolean handleCommand(Object message, Object[] args) {
        if ("challenge_details".equals(message)) {
            // The row passes its id as a string, and parsing then reformatting normalises it: "07"
            // becomes 7 and matches a challenge whose id is "7". A non-numeric id throws
            // NumberFormatException.
            int locationId = Integer.parseInt((String) args[0]);
            int index = -1;
            for (int i = 0; i < challenges.length; i++) {
                if ((locationId + "").equals(challenges[i].id)) {
                    index = i;
                    break;
                }
            }
            // When nothing matches, index stays -1, and the command is consumed without opening
            // anything.
            Payload selectedChallenge = index == -1 ? null : challenges[index];

            if (selectedChallenge != null) {
                AppCore.addListener(new ChallengeScreen(selectedChallenge,
                        challengeEntry));
            }
            return false;
        } else if ("update".equals(message)) {
            // Clears the old rows first so that the refreshed result is not appended after the
            // previous one.
            challengeListener.removeItems("challenges");
            challengeRequest = new ChallengeListRequest("new", null, null, 1,
                    true);
            TimedRunner.start(challengeRequest, this);
            return false;
        }

        // Returns false for the commands handled here and true for any other message.
        return true;
    }

    public final void onResult(TimedResult result) {
        ChallengeListRequest request = (ChallengeListRequest) result
                .getHandle();
        switch (result.getStatus()) {
        // request succeeded
        case TimedResult.SUCCEEDED: {
            Payload[] newList = request.getChallenges();
            // A null list leaves the previous rows and array unchanged.
            if (newList == null) {
                UiManager.showMessage("no challenges available");
            } else {
                for (int i = 0; i < newList.length; i++) {
                    challengeListener.addChild("challenges",
                            new ChallengeProperties(newList[i]));
                }
                challenges = newList;
            }
            AppCore.scheduleRepaint();
            // Drops the reference once the request has delivered its result.
            challengeRequest = null;
            break;
        }
        // request failed
        case TimedResult.FAILED: {
            String errorMsg = result.getError().getMessage();
            UiManager.showDialog(errorMsg, 64, "showform", null);
            AppCore.scheduleRepaint();
            break;
        }
        // request timed out
        case TimedResult.CANCELLED: {
            UiManager.showMessage("login timed out, please try again");
            break;
        }
        // request started
        case TimedResult.TIMEOUT: {
            AppCore.showLoading();
            break;
        }
        // request finished
        case TimedResult.TIMEOUT_AFTER_SUCCESS: {
            AppCore.hidePopup();
            break;
        }
        }
        // Repaints after every status, including the ones already repainted above.
        AppCore.scheduleRepaint();
    }
}

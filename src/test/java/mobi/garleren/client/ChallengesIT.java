/*
 * Drives the challenge screens against a running service and reuses FreeTagIT's photo helpers. The
 * list first shows from a seeded cache, because autoload is off, and SOFT1 loads it from the
 * service, which replaces the cached copy. One challenge needs a GPS location: entering it with a
 * new photo is refused until a location is taken, and entering it with a saved tag is refused
 * outright. Another challenge accepts the saved tag, and each entry shows up on the service's tags
 * page.
 */
package mobi.garleren.client;

import static mobi.garleren.client.FreeTagIT.*;
import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;

import app.core.Controller;
import app.lib.core.data.NamedDataRecord;
import app.widget.Shown;
import app.widget.Widget;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.screen.ChallengeScreen;
import mobi.garleren.client.screen.EnterChallengeScreen;
import mobi.garleren.client.screen.LoggedInScreen;

/** Job 7: the challenges listed, cached and updated; one's details and entries; entered with a new photo or a tag. */
public class ChallengesIT {
    /**
     * Finds a widget by id on the desktop.
     */
    private static Widget shown(String id) {
        return Controller.getInstance().getDesktop().findWidget(id);
    }

    /**
     * Counts the rows of the list widget named "challenges".
     */
    private static int rows() {
        int rows = 0;
        for (Widget row = shown("challenges").getFirstChild(); row != null; row = row.getNextSibling()) {
            rows++;
        }
        return rows;
    }

    private static void details(String title) throws Exception {
        // Waits for the fetched list of three rows, opens the titled challenge and waits until its
        // screen shows the ad.
        waitFor("challenges", () -> top() instanceof EnterChallengeScreen && rows() == 3);
        press(title);
        waitFor("details with the ad", () -> top() instanceof ChallengeScreen && shown("ad").isVisible());
    }

    @Test
    public void challengesAreListedAndEnteredWithANewPhotoOrATag() throws Exception {
        startToHome("gina");
        // Seeds the cache with a one-challenge list.
        AppCore.getCache().save("challenge_list", new NamedDataRecord("challenge_list", ("<c><challenge><id>9</id>"
                + "<title>Cached one</title><value>5</value></challenge></c>").getBytes()), true);
        AppCore.getSettings().set("challenges.autoload", "false", true);
        press("Enter a challenge");
        waitFor("the cached list", () -> top() instanceof EnterChallengeScreen && Shown.text("Cached one"));
        key(SOFT1);
        details("Town hall");
        // The fetched list has overwritten the cached one.
        assertTrue(new String(AppCore.getCache().load("challenge_list").getData()).contains("Town hall"));
        assertTrue(Shown.text("points: 25") && Shown.text("By organizer"));
        press("View entries");
        assertTrue(browser.lastElement().startsWith("http://localhost:8080/wap/tags?cid=2&rn="));

        key(SOFT1);
        waitFor("camera", () -> Shown.text("Take photo"));
        key(SOFT1);
        preview();
        // The title field defaults to the user's name and the challenge.
        assertEquals("gina's \"Town hall\" entry", shown("tagtitle").getValue());
        key(SOFT1);
        waitFor("refused", () -> Shown.text("GPS location is required for this challenge"));
        key(SOFT1);
        // DOWN, FIRE, FIRE asks for a location.
        key(DOWN);
        key(FIRE);
        key(FIRE);
        waitFor("location", () -> Shown.text("gps aquired"));
        key(SOFT1);
        waitFor("posted", () -> Shown.text("Successfully submitted to the Town hall challenge!"));
        assertTrue(tags().contains("entry by gina, entry to Town hall, at 51.5007, -0.1246"));

        // Second round: first a free tag is made and titled "Old tree".
        key(SOFT2);
        waitFor("home", () -> top() instanceof LoggedInScreen);
        photo("Old tree");
        press("Enter a challenge");
        details("Town hall");
        key(SOFT1);
        waitFor("refused", () -> Shown.text("requires a GPS location to enter"));
        key(SOFT1);
        // BACK to the list, then UP to the "Red cars" challenge.
        key(BACK);
        key(UP);
        key(FIRE);
        waitFor("details", () -> top() instanceof ChallengeScreen && Shown.text("Red cars"));
        key(SOFT1);
        waitFor("posted", () -> Shown.text("Successfully submitted to the Red cars challenge!"));
        assertTrue(tags().contains("Old tree by gina, entry to Red cars"));
    }
}

/*
 * Checks that tags saved for later upload show up in the saved tags list and can be previewed,
 * uploaded or deleted, driving the app only by keys and presses from App. saveForLater makes two
 * saved tags, one with a GPS fix and one without, and each call ends on the home screen so the
 * next can start there. The test then uploads the located tag after one refused try and deletes
 * the other, and finally checks that neither title remains listed and that the deleted one never
 * reached the service.
 */
package mobi.garleren.client;

import static mobi.garleren.client.FreeTagIT.*;
import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;

import app.widget.Shown;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.screen.FreeTagScreen;
import mobi.garleren.client.screen.LoggedInScreen;
import mobi.garleren.client.screen.SavedTagsScreen;

/** Job 6: tags saved to upload later are listed, previewed, then uploaded or deleted. */
public class SavedTagsIT {
    /**
     * With located set, DOWN, FIRE, FIRE turn on the location before saving; the wait matches the
     * app's own wording "gps aquired" exactly. SOFT1 at the end returns home, which open and the
     * next saveForLater expect.
     */
    private static void saveForLater(String title, boolean located) throws Exception {
        photo(title);
        if (located) {
            key(DOWN);
            key(FIRE);
            key(FIRE);
            waitFor("location", () -> Shown.text("gps aquired"));
        }
        press("Upload later");
        waitFor("saved", () -> Shown.text("upload it later"));
        key(SOFT1);
        waitFor("home", () -> top() instanceof LoggedInScreen);
    }

    /**
     * The final assertion tells this preview of a saved tag apart from the one shown for a new
     * photo, since no "Upload later" command may appear here.
     */
    private static void open(String title) throws Exception {
        press("Saved tags");
        waitFor("saved tags", () -> top() instanceof SavedTagsScreen && Shown.text(title));
        press(title);
        preview();
        assertFalse(Shown.text("Upload later"));
    }

    @Test
    public void savedTagsAreUploadedOrDeletedAndLeaveTheList() throws Exception {
        startToHome("fiona");
        saveForLater("Blue bike", true);
        saveForLater("Old bike", false);
        open("Blue bike");
        // The numbers come from App.start's fix: accuracy 8 shows as "Radius: 8.0" and altitude 12
        // as "Altitude: 12.0".
        assertTrue(Shown.text("saved location") && Shown.text("Radius: 8.0") && Shown.text("Altitude: 12.0"));
        String auth = AppCore.getSettings().get("user.auth");
        // An auth token that matches no account makes the service answer "not signed in", so the
        // first upload must fail.
        AppCore.getSettings().set("user.auth", "expired", true);
        key(SOFT1);
        waitFor("refused", () -> Shown.text("Error uploading"));
        key(SOFT1);
        key(SOFT2);
        // The real token is put back before the retry from FreeTagScreen, so the second upload is
        // accepted.
        AppCore.getSettings().set("user.auth", auth, true);
        waitFor("the tag again", () -> top() instanceof FreeTagScreen);
        key(SOFT1);
        waitFor("posted", () -> Shown.text("Successfully uploaded a FreeTag!"));
        // Latitude and longitude are App.start's values, so this proves the saved location was
        // sent with the upload.
        assertTrue(tags().contains("Blue bike by fiona, at 51.5007, -0.1246 (elevation 12.0)"));
        key(SOFT2);
        waitFor("home", () -> top() instanceof LoggedInScreen);
        open("Old bike");
        press("Delete");
        waitFor("home", () -> top() instanceof LoggedInScreen);
        press("Saved tags");
        waitFor("saved tags", () -> top() instanceof SavedTagsScreen);
        assertFalse(Shown.text("bike"));
        assertFalse(tags().contains("Old bike"));
    }
}

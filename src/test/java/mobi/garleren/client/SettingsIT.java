/*
 * Checks that the settings screen lists the emulated camera's encodings and the writable folders,
 * and that the choices saved there reach the app's settings and are shown again on reopening.
 * openSettings walks from home to the settings entry and waits until the detection results are
 * shown and the loading popup has gone. The key sequence depends on the form's order: file saving,
 * camera encoding, GPS always on, save location, then challenge autoload.
 */
package mobi.garleren.client;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import org.junit.Test;

import app.settings.ChainedSettings;
import app.widget.Shown;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.screen.LoggedInScreen;

/** Job 4: the settings list the camera's encodings and folders, save and read back. */
public class SettingsIT {
    private static void see(String text) throws InterruptedException {
        waitFor(text, () -> Shown.text(text));
    }

    private static void openSettings() throws InterruptedException {
        waitFor("home", () -> top() instanceof LoggedInScreen && Shown.text("Home"));
        // Three DOWN presses move the focus from the first home entry to the settings entry.
        for (int i = 0; i < 3; i++) {
            key(DOWN);
        }
        key(FIRE);
        see("GPS supported: true");
        // Keys sent while the loading popup is still up would miss the form.
        waitFor("the loading popup gone", () -> !Shown.text("please wait"));
    }

    @Test
    public void settingsListTheChoicesAndKeepTheChanges() throws Exception {
        startToHome("carl");
        // App.start points user.home at a fresh folder for each run, so this makes the one folder
        // under the emulated e root that the save location choice can list.
        new File(System.getProperty("user.home"), ".microemulator/filesystem/e/photos").mkdirs();
        openSettings();
        assertTrue(Shown.text("File access supported: true"));
        key(FIRE); // save to file: Yes
        key(FIRE);
        key(DOWN); // camera: the second encoding
        see("jpeg 160x120");
        key(FIRE);
        see("png 160x120");
        // The list shows both of App.start's encodings, "jpeg 160x120" first and "png 160x120"
        // second.
        assertTrue(Shown.text("jpeg 160x120")); // the picked one is listed too
        key(DOWN);
        key(FIRE);
        key(DOWN); // GPS always on: Yes
        key(FIRE);
        key(FIRE);
        key(DOWN); // save location: the one writable folder
        key(FIRE);
        see("/e/photos/");
        key(FIRE);
        key(DOWN); // autoload challenges: No
        key(FIRE);
        key(DOWN);
        key(FIRE);
        key(SOFT1);
        see("Settings saved");
        key(SOFT1);

        ChainedSettings s = AppCore.getSettings();
        assertEquals("true", s.get("file.photo.save"));
        // The stored value is the second entry of App.start's video.snapshot.encodings, exactly as
        // written there.
        assertEquals("encoding=png&width=160&height=120", s.get("snapshot.encoding"));
        assertEquals("true", s.get("lbs.alwayson"));
        assertEquals("/e/photos/", s.get("file.photo.location"));
        assertEquals("false", s.get("challenges.autoload"));
        openSettings();
        assertTrue(Shown.text("png 160x120"));
        assertTrue(Shown.text("/e/photos/"));
        // Once reopened, only the saved encoding is shown, so "jpeg" must not appear anywhere.
        assertFalse(Shown.text("jpeg"));
    }
}

/*
 * Runs the app from a fresh home folder and checks both ways a start can go. The first start
 * passes the splash and the device detection, which must find the GPS, files and camera that
 * App.start turns on and record that detection passed. Then a user name and password are written
 * to the settings, and the splash's "firstscreen" event is sent again, which must now lead to the
 * logged-in home screen.
 */
package mobi.garleren.client;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;

import app.settings.ChainedSettings;
import app.widget.Shown;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.screen.DetectionScreen;
import mobi.garleren.client.screen.LoggedInScreen;
import mobi.garleren.client.screen.MainScreen;
import ui.event.EventHub;

/** Job 1: the first start detects the phone; a later start goes home when logged in. */
public class StartIT {
    @Test
    public void firstStartDetectsThePhoneLaterStartsGoHome() throws Exception {
        start();
        waitFor("splash", () -> Shown.text("Take a photo, tag it"));
        waitFor("detection", () -> top() instanceof DetectionScreen);
        waitFor("camera found", () -> Shown.text("it was just a test picture"));
        waitFor("detection finished", () -> Shown.text("Detection finished"));
        key(SOFT1);
        waitFor("logged-out screen", () -> top() instanceof MainScreen);
        ChainedSettings s = AppCore.getSettings();
        // Each flag depends on one of App.start's setups: the location API version property, the
        // camera.snapshot picture and the emulator's file system implementation.
        assertTrue(s.isTrue("support.gps") && s.isTrue("support.files") && s.isTrue("support.camera"));
        assertEquals("capture://image", s.get("snapshot.settings"));
        assertTrue(s.isTrue("passed.detection"));

        s.set("user.name", "erin", true); // as a log in leaves them
        s.set("user.pass", "secret", true);
        EventHub.instance.dispatch("firstscreen", null); // what the splash sends on each start
        waitFor("home", () -> top() instanceof LoggedInScreen);
    }
}

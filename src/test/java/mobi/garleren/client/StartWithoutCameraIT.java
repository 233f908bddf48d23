package mobi.garleren.client;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.midlet.BaseMidlet;
import app.settings.ChainedSettings;
import app.widget.Shown;
import mobi.garleren.client.core.AppCore;

/** Job 1's other end: a phone without the location API and without a camera is told so and left. */
public class StartWithoutCameraIT {
    @Test
    public void detectionWithoutCameraEndsTheApp() throws Exception {
        start();
        System.clearProperty("microedition.location.version"); // before the splash ends
        System.clearProperty("camera.snapshot");
        waitFor("no camera", () -> Shown.text("requires a phone with application level camera access"));
        ChainedSettings s = AppCore.getSettings();
        assertEquals("false", s.get("support.gps"));
        assertTrue(s.isTrue("support.files"));
        assertFalse(s.isTrue("passed.detection") || s.isTrue("support.camera"));
        key(SOFT1);
        waitFor("exit asked", () -> Shown.text("Are you sure you want to exit?"));
        key(SOFT1);
        waitFor("the app ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof BaseMidlet));
    }
}

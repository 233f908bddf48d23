/*
 * Drives the home screen after a quick registration done by dispatching events: the three tutorial
 * pages, the ad's link, the how-to-play and about pages, and both answers to the exit prompt.
 */
package mobi.garleren.client;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.core.Controller;
import app.midlet.BaseMidlet;
import app.widget.Shown;
import mobi.garleren.client.screen.LoggedInScreen;
import ui.event.EventHub;

/** Job 3: the home screen's ad, the tutorial, how to play, about and exit. */
public class HomeIT {
    /**
     * Waits until the text is shown somewhere on the screen or its popups.
     */
    private static void see(String text) throws InterruptedException {
        waitFor(text, () -> Shown.text(text));
    }

    @Test
    public void homeShowsTheAdTheTutorialAndTheAppsPages() throws Exception {
        startToLoggedOut();
        // Registers by events instead of the form.
        EventHub.instance.dispatch("register", null);
        EventHub.instance.dispatch("submit", new String[] {"bob1", "secret", "secret", "0123456789", "b@example.org"});
        see("Welcome to");
        key(SOFT1);
        waitFor("home", () -> top() instanceof LoggedInScreen);
        // The tutorial prompt shows only for a new user. Accepting it walks the three pages and
        // returns home without the prompt.
        see("view the tutorial");
        key(SOFT1);
        see("Tutorial 1 of 3");
        key(SOFT1);
        see("Tutorial 2 of 3");
        key(SOFT1);
        see("Tutorial 3 of 3");
        key(SOFT1);
        see("Home");
        assertTrue(top() instanceof LoggedInScreen);
        assertFalse(Shown.text("view the tutorial"));

        waitFor("the ad", () -> Controller.getInstance().getDesktop().findWidget("ad").isVisible());
        // UP then FIRE opens the ad's link in the browser.
        key(UP);
        key(FIRE);
        assertEquals("http://localhost:8080/wap/challenges", browser.lastElement());

        // Eight DOWN presses reach the how-to-play page, and one more DOWN reaches about.
        for (int i = 0; i < 8; i++) {
            key(DOWN);
        }
        key(FIRE);
        see("Take a photo with your phone");
        key(SOFT2);
        see("Home");
        key(DOWN);
        key(FIRE);
        see("Photo Tag Client");
        assertTrue(Shown.text("Tag Client Developers"));
        assertTrue(Shown.text("Version: 1.0.0"));
        key(SOFT2);
        see("Home");

        key(SOFT2);
        see("Are you sure you want to exit?");
        // SOFT2 answers no, so the app stays. After asking again, SOFT1 ends the app, which shows
        // as the current MIDlet no longer being a BaseMidlet.
        key(SOFT2);
        waitFor("no exit", () -> !Shown.text("Are you sure"));
        key(SOFT2);
        see("Are you sure you want to exit?");
        key(SOFT1);
        waitFor("the app ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof BaseMidlet));
    }
}

/*
 * Drives the app by keys from the logged-out start against a running service: register, log out,
 * log in. fill types into consecutive form fields, and shows waits for a message and then
 * dismisses it with SOFT1. Some bad forms are dispatched straight as "submit" events instead of
 * being typed.
 */
package mobi.garleren.client;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;

import app.widget.Shown;
import mobi.garleren.client.screen.LoggedInScreen;
import mobi.garleren.client.screen.LoginScreen;
import mobi.garleren.client.screen.MainScreen;
import mobi.garleren.client.screen.RegisterScreen;
import ui.event.EventHub;

/** Job 2: register, log out, log in. */
public class AccountIT {
    /**
     * For each value: FIRE opens the field's text box, the value is typed and confirmed, and DOWN
     * moves to the next field.
     */
    private static void fill(String... values) throws InterruptedException {
        for (String value : values) {
            key(FIRE);
            Shown.type(value);
            key(DOWN);
        }
    }

    private static void shows(String text) throws InterruptedException {
        waitFor(text, () -> Shown.text(text));
        key(SOFT1);
        waitFor("dismissed: " + text, () -> !Shown.text(text));
    }

    @Test
    public void registerLogOutAndLogIn() throws Exception {
        startToLoggedOut();
        key(DOWN);
        key(FIRE);
        waitFor("register form", () -> top() instanceof RegisterScreen);
        // The username "al" is rejected first.
        fill("al", "secret", "secret", "0123456789", "al@example.org");
        key(SOFT1);
        shows("please enter a valid username");
        // the other checks, in the order the form makes them
        String[][] forms = {{"alice", "abc", "abc", "0123456789", "a@example.org"},
                {"alice", "secret", "secret", "0123456789", "a@x"},
                {"alice", "secret", "secret", "012345678", "a@example.org"},
                {"alice", "secret", "secrets", "0123456789", "a@example.org"}};
        String[] messages = {"valid password", "valid email", "valid phone number", "passwords do not match"};
        for (int i = 0; i < forms.length; i++) {
            // Each array fails exactly one check; the arrays follow the order the form makes its
            // checks.
            EventHub.instance.dispatch("submit", forms[i]);
            shows(messages[i]);
        }
        // Five UP presses go back from the field after the last one to the username, so only the
        // username is retyped and the other fields keep their values.
        for (int i = 0; i < 5; i++) {
            key(UP);
        }
        fill("alice");
        key(SOFT1);
        waitFor("welcome", () -> Shown.text("Welcome to") && !Shown.text("tutorial"));
        key(SOFT1);
        waitFor("home", () -> top() instanceof LoggedInScreen);
        waitFor("tutorial prompt", () -> Shown.text("view the tutorial"));
        // SOFT2 declines the tutorial.
        key(SOFT2);

        EventHub.instance.dispatch("logout", null);
        waitFor("logged out", () -> top() instanceof MainScreen);
        key(FIRE);
        waitFor("login form", () -> top() instanceof LoginScreen);
        fill("alice", "wrong");
        key(SOFT1);
        shows("wrong username or password");
        // After fill moved down, UP goes back to the password field.
        key(UP);
        fill("secret");
        key(SOFT1);
        waitFor("home again", () -> top() instanceof LoggedInScreen);
        // The tutorial is offered only on the first login.
        assertFalse(Shown.text("view the tutorial"));
    }
}

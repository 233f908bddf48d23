/*
 * Opens three pages of the service from the home screen and checks the URLs the app handed to the
 * phone's browser and the pages those URLs return.
 */
package mobi.garleren.client;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

import mobi.garleren.client.core.AppCore;

/** Job 8: the service's pages open in the phone's browser, signed with rn, auth and uvk. */
public class BrowseIT {
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes next() return the whole stream as one string.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void browsePagesOpenThroughPlatformRequest() throws Exception {
        startToHome("dave");
        for (int i = 0; i < 4; i++) {
            key(DOWN);
        }
        key(FIRE);
        key(DOWN);
        key(FIRE);
        key(DOWN);
        key(FIRE);
        assertEquals(3, browser.size());
        // rn is 8 digits, auth is the stored user.auth value, and uvk is 32 lowercase hex digits.
        String signed = "rn=\\d{8}&auth=" + AppCore.getSettings().get("user.auth") + "&uvk=[0-9a-f]{32}";
        String[] pages = {"tags", "challenges", "home"};
        String[] shown = {"<h1>Tags</h1>", "<h1>Challenges</h1>", "<h2>Tags of dave</h2>"};
        for (int i = 0; i < 3; i++) {
            String url = browser.get(i);
            assertTrue(url, url.matches("http://localhost:8080/wap/" + pages[i] + "\\?" + signed));
            assertTrue(page(url).contains(shown[i]));
        }
    }
}

/*
 * Tests the settings chain the app builds: a properties resource written at class setup is parsed
 * by ResourceProperties, then wrapped in a MapSettings that is made read-only and chained to a
 * StoredSettings record store. setUp must run before any test, since every test reads the shared
 * props instance it creates.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.timed.task.ResourceProperties;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.Emulator;

/** The settings as the app chains them: a read-only properties resource over the record store. */
public class SettingsTest {
    private static ResourceProperties props;

    @BeforeClass
    public static void setUp() throws Exception {
        Emulator.start();
        // The resource goes into the root of the test classes so that the class-path lookup by
        // bare name in the constructor below can find it.
        Path classes = Paths.get(SettingsTest.class.getResource("/").toURI());
        // Lines starting with # or // are comments, net.url carries spaces and a trailing \r that
        // the test expects trimmed, "no separator" has no colon and ":x" has an empty key; only
        // net.url, splash.delay, gps and msg are kept, which gives the size of 4.
        Files.write(classes.resolve("settings-test.properties"), ("# note: no key\n// url: no key\n"
                + "net.url: http://a/ \r\nsplash.delay:1500\ngps:Yes\nmsg:one\\ntwo\nno separator\n:x\n")
                .getBytes("UTF-8"));
        props = new ResourceProperties("settings-test.properties");
    }

    @Test
    public void propertiesReadKeyValueLinesSkipCommentsAndTurnBackslashNIntoNewlines() {
        assertEquals("http://a/", props.getProperty("net.url"));
        assertEquals("one\ntwo", props.getProperty("msg"));
        assertEquals(4, props.size());
    }

    @Test
    public void readOnlyMapWinsAndSetAndRemoveReachTheRecordStore() {
        ChainedSettings settings = new MapSettings(props);
        settings.makeReadOnly(true);
        settings.chainTo(new StoredSettings("app_conf"));
        // A second StoredSettings on the same name reads the same record store, so it shows what
        // the chain wrote there.
        StoredSettings stored = new StoredSettings("app_conf");

        // The read-only map passes sets on to the chained store, but it is asked first on get, so
        // net.url keeps its resource value while the store holds the new one.
        settings.set("net.url", "http://b/", true);
        settings.set("user.name", "bob", true);
        settings.set("user.name", "ann", true);
        assertEquals("http://a/", settings.get("net.url"));
        assertEquals("http://b/", stored.get("net.url"));
        assertEquals("ann", settings.get("user.name"));
        assertEquals("ann", stored.get("user.name"));
        // The size is still 4, so no set call wrote into the properties.
        assertEquals(4, props.size());

        settings.remove("user.name", true);
        assertNull(settings.get("user.name"));
        assertNull(stored.get("user.name"));
        assertEquals("http://a/", settings.get("net.url"));
    }

    @Test
    public void getIntIsTrueAndGetBoolean() {
        ChainedSettings settings = new MapSettings(props);
        assertEquals(1500, settings.getInt("splash.delay"));
        // The test expects getInt to give -1 for a missing key, and isTrue to give true for "Yes"
        // but false for a URL value or a missing key.
        assertEquals(-1, settings.getInt("missing"));
        assertTrue(settings.isTrue("gps"));
        assertFalse(settings.isTrue("net.url"));
        assertFalse(settings.isTrue("missing"));
        assertTrue(settings.getBoolean("gps", false));
        assertFalse(settings.getBoolean("missing", false));
    }
}

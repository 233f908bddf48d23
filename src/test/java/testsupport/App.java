package testsupport;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import app.core.Controller;
import app.widget.Shown;
import mobi.garleren.client.midlet.RTagMIDlet;
import mobi.garleren.client.screen.MainScreen;
import ui.event.EventHub;

/**
 * Runs the app as a user does: the service stand-in on port 8080 (as app.properties names it),
 * the emulator started from the suite's JAD with the GPS, camera and file system on, and keys
 * sent to the Controller.
 */
public final class App {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6,
            SOFT2 = -7, BACK = -8;

    /** The URLs the app handed to MIDlet.platformRequest (the phone's browser), in order. */
    public static final Vector<String> browser = new Vector<String>();

    private App() {
    }

    /** Starts the service and the app with a GPS fix and a camera. */
    public static void start() throws Exception {
        start(true);
    }

    public static void start(boolean gpsFix) throws Exception {
        File home = new File("target/it-home-" + System.nanoTime());
        home.mkdirs();
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty("microedition.location.version", "1.0");
        if (gpsFix) {
            System.setProperty("latitude", "51.5007");
            System.setProperty("longitude", "-0.1246");
            System.setProperty("altitude", "12");
            System.setProperty("accuracy", "8");
        }
        System.setProperty("camera.snapshot", "stubs/camera.jpg");
        System.setProperty("video.snapshot.encodings",
                "encoding=jpeg&width=160&height=120 encoding=png&width=160&height=120");
        service.TagService.main(new String[] {"8080"});
        // the class from the classpath (the one the tests see), the MIDlet-* attributes from the JAD
        Emulator.start(RTagMIDlet.class.getName(), "--propertiesjad", "target/tagclient-1.0.0.jad",
                "--impl", "org.microemu.cldc.file.FileSystem");
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(App.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("platformRequest")) {
                        return method.invoke(emulator, args);
                    }
                    browser.add((String) args[0]);
                    return false; // the browser opens while the app runs on
                }));
    }

    /** Starts the app and waits through the splash and the device detection to the logged-out screen. */
    public static void startToLoggedOut() throws Exception {
        start();
        waitFor("detection finished", () -> Shown.text("Detection finished"));
        key(SOFT1);
        waitFor("logged-out screen", () -> top() instanceof MainScreen);
    }

    /** Starts the app, registers the user by the register form's command and declines the tutorial. */
    public static void startToHome(String user) throws Exception {
        startToLoggedOut();
        EventHub.instance.dispatch("register", null);
        EventHub.instance.dispatch("submit", new String[] {user, "secret", "secret", "0123456789", user + "@example.org"});
        waitFor("welcome", () -> Shown.text("Welcome to"));
        key(SOFT1);
        waitFor("tutorial prompt", () -> Shown.text("view the tutorial"));
        key(SOFT2);
    }

    /** Moves the focus down to the widget that shows the label, then presses FIRE on it. */
    public static void press(String label) throws InterruptedException {
        waitFor(label, () -> {
            if (Shown.focused(label)) {
                return true;
            }
            key(DOWN);
            return false;
        });
        key(FIRE);
    }

    /** The screen (UpdateListener) on top of the app's stack. */
    public static Object top() {
        return EventHub.instance.getTopListener();
    }

    /** Presses the key, then lets the screen show its effect, as a user waits to see it. */
    public static void key(int keyCode) {
        Controller.getInstance().keyPressed(keyCode);
        Ui.paint();
    }

    /** A condition the app reaches on its own threads. */
    public interface Condition {
        boolean holds();
    }

    /** Waits up to 20 s for the condition, failing with the given description. */
    public static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}

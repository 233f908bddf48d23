package testsupport;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MicroEmulator headless inside the test JVM (record stores in memory, classes from the
 * classpath), so lcdui, rms and Connector work as on the phone. Each test class runs in its own JVM.
 */
public final class Emulator {
    private static boolean started;

    /** A MIDlet that does nothing, for tests that only need the emulator's device. */
    public static class IdleMidlet extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    private Emulator() {
    }

    public static MIDlet start() {
        return start(IdleMidlet.class.getName());
    }

    /** Starts the emulator with the given MIDlet class (or JAD) and options, once per JVM. */
    public static synchronized MIDlet start(String midlet, String... options) {
        if (!started) {
            String[] args = new String[options.length + 3];
            System.arraycopy(options, 0, args, 0, options.length);
            args[options.length] = "--appclassloader";
            args[options.length + 1] = "system";
            args[options.length + 2] = midlet;
            Headless.main(args);
            started = true;
        }
        return MIDletBridge.getCurrentMIDlet();
    }
}

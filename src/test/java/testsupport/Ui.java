/*
 * Helpers for UI tests under the emulator. boot starts the emulator once, clears the event hub's
 * listeners and makes a new Controller. paint and rgb let a test look at the pixels the controller
 * draws, and Recorder joins the hub to log each command it receives.
 */
package testsupport;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.core.Controller;
import ui.event.EventHub;
import ui.event.UpdateListener;

/** Boots a fresh Controller under the emulator, paints it and records the dispatched actions. */
public final class Ui {
    /**
     * Same key codes as App's constants of the same names, for tests that use only Ui.
     */
    public static final int UP = -1, DOWN = -2, FIRE = -5, SOFT1 = -6, SOFT2 = -7, BACK = -8;

    private Ui() {
    }

    public static Controller boot() {
        Emulator.start();
        // Listeners left by an earlier boot in the same JVM would otherwise still get the new
        // controller's events.
        EventHub.instance.removeAll();
        return new Controller();
    }

    /** Lays out and paints the controller into a new image. */
    public static Image paint() {
        Controller c = Controller.getInstance();
        // The image matches the controller's current size, so every painted pixel can be read
        // back.
        Image image = Image.createImage(c.getWidth(), c.getHeight());
        c.paint(image.getGraphics());
        return image;
    }

    public static int rgb(Image image, int x, int y) {
        int[] px = new int[1];
        image.getRGB(px, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, e.g. 0xFF336699 reads as 0x336699, so tests can compare
        // plain RGB values.
        return px[0] & 0xFFFFFF;
    }

    /** An UpdateListener pushed on the hub that records "name(args)" and handles everything. */
    public static final class Recorder implements UpdateListener {
        public final Vector got = new Vector();
        /**
         * pass is returned from each handleCommand and is false unless a test sets it.
         */
        public boolean opened, closed, pass;

        /**
         * The recorder adds itself to the hub as soon as it is built.
         */
        public Recorder() {
            EventHub.instance.addListener(this);
        }

        public void open() {
            opened = true;
        }

        public boolean handleCommand(Object message, Object[] args) {
            // Example: message "submit" with args {"a","b"} records "submit(a,b)", a single arg
            // "x" gives "submit(x)", and null or empty args give just "submit".
            StringBuffer s = new StringBuffer(String.valueOf(message));
            for (int i = 0; args != null && i < args.length; i++) {
                s.append(i == 0 ? "(" : ",").append(args[i]).append(i == args.length - 1 ? ")" : "");
            }
            got.addElement(s.toString());
            return pass;
        }

        public void close() {
            closed = true;
        }

        public String last() {
            // Returns null until a command has been recorded.
            return got.isEmpty() ? null : (String) got.lastElement();
        }
    }
}

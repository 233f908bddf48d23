package app.widget;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;

import app.core.Controller;
import app.display.DisplayHolder;
import testsupport.App;

/** For the app's tests: what the screen and its popups show; typing into a text field. */
public final class Shown {
    private Shown() {
    }

    /** Whether a visible text run or text area holds the part. */
    public static boolean text(String part) {
        Desktop desktop = Controller.getInstance().getDesktop();
        synchronized (Widget.LOCK) {
            return find(desktop.getScreen(), part) || find(desktop.popupLayer, part);
        }
    }

    private static boolean find(Widget w, String part) {
        if (w == null || !w.isVisible()) {
            return false;
        }
        String text = w instanceof Container ? ((Container) w).text : null;
        if (text != null && text.indexOf(part) != -1) {
            return true;
        }
        for (Widget c = w.getFirstChild(); c != null; c = c.nextSibling) {
            if (find(c, part)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the focused widget shows the part. */
    public static boolean focused(String part) {
        synchronized (Widget.LOCK) {
            return find(Controller.getInstance().getDesktop().getCurrentHandler().getFocused(), part);
        }
    }

    /** Types the text into the box that FIRE opened on a text field, then presses its OK. */
    public static void type(String text) throws InterruptedException {
        final Display display = DisplayHolder.getDisplay();
        App.waitFor("text box", () -> display.getCurrent() instanceof TextBox);
        TextBox box = (TextBox) display.getCurrent();
        box.setString(text);
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(TextField.OK, box);
        App.waitFor("the form", () -> display.getCurrent() == Controller.getInstance());
    }
}

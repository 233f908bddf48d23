/*
 * Tests the form widgets on a booted Controller: a ChoiceBox that opens a list screen of
 * RadioButtons and dispatches its onaction with the picked value, and a TextField that edits
 * through a TextBox on the emulator's Display. Actions land in rec.got. In each action string, #id
 * is replaced by that widget's value.
 */
package app.widget;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

import app.core.Controller;
import app.display.DisplayHolder;
import testsupport.Emulator;
import testsupport.Ui;

/** The form widgets: a ChoiceBox picks one radio button, a TextField takes typed text. */
public class FormTest {
    private Controller c;
    private Ui.Recorder rec;
    private Screen screen;

    @Before
    public void setUp() {
        c = Ui.boot();
        rec = new Ui.Recorder();
        screen = new Screen("screen");
    }

    /**
     * The value attribute is what becomes the ChoiceBox value when this button is picked.
     */
    private static RadioButton radio(String label, String value) {
        RadioButton b = new RadioButton();
        b.add(new TextRun().setText(label));
        b.setAttribute("value", value);
        return b;
    }

    private static String shown(ChoiceBox choice) {
        // The text run inside the choice's first child is the label that the closed choice
        // displays.
        return ((TextRun) choice.getFirstChild().getFirstChild()).text;
    }

    @Test
    public void choiceShowsPromptOpensItsListAndTakesThePick() {
        ChoiceBox choice = new ChoiceBox();
        choice.setAttribute("id", "gps");
        choice.setAttribute("onaction", "uselocation(#gps)");
        RadioButton yes = radio("Yes", "true"), no = radio("No", "false");
        choice.add(yes);
        choice.add(no);
        screen.add(choice);
        screen.show();
        Ui.paint();
        assertEquals("Please select", Controller.getText("PLEASE_SELECT"));
        assertEquals("Please select", shown(choice));
        // FIRE opens the list as a new screen, tagged "screen" but a different instance; DOWN then
        // FIRE picks No and returns to the form.
        c.keyPressed(Ui.FIRE);
        assertEquals("screen", c.getDesktop().getScreen().getTagName());
        assertNotSame(screen, c.getDesktop().getScreen());
        c.keyPressed(Ui.DOWN);
        c.keyPressed(Ui.FIRE);
        assertSame(screen, c.getDesktop().getScreen());
        assertEquals("false", choice.getValue());
        // The value "false" takes the place of #gps in the onaction string.
        assertEquals("uselocation(false)", rec.last());
        Ui.paint();
        assertEquals("No", shown(choice));
        // Picking a button moves its label run into the choice's display, so No is left without a
        // child until another pick gives it back.
        assertNull(no.getFirstChild());
        // the second soft key leaves the list without a change; the first picks the focused button
        c.keyPressed(Ui.FIRE);
        c.keyPressed(Ui.UP);
        c.keyPressed(Ui.SOFT2);
        assertSame(screen, c.getDesktop().getScreen());
        // SOFT2 returned without dispatching, so got still holds only the first pick.
        assertEquals(1, rec.got.size());
        c.keyPressed(Ui.FIRE);
        c.keyPressed(Ui.SOFT1);
        assertEquals("uselocation(true)", rec.last());
        Ui.paint();
        assertEquals("Yes", shown(choice));
        assertEquals("No", ((TextRun) no.getFirstChild()).text);
    }

    @Test
    public void textFieldTakesTextThroughATextBox() {
        Display display = Display.getDisplay(Emulator.start());
        DisplayHolder.setDisplay(display);
        TextField field = new TextField();
        field.setAttribute("id", "u");
        Button submit = new Button();
        submit.setAttribute("onaction", "submit(#u)");
        screen.add(field);
        screen.add(submit);
        screen.show();
        // FIRE on the focused field puts a TextBox on the Display, which appears only once the
        // event thread has run.
        c.keyPressed(Ui.FIRE);
        TextBox box = (TextBox) await(display, true);
        box.setString("joe");
        // CANCEL discards the typed "joe", leaving the value empty; the OK below keeps it for the
        // submit.
        field.commandAction(TextField.CANCEL, box);
        assertEquals("", field.getValue());
        await(display, false);
        c.keyPressed(Ui.FIRE);
        box = (TextBox) await(display, true);
        box.setString("joe");
        field.commandAction(TextField.OK, box);
        await(display, false);
        c.keyPressed(Ui.DOWN);
        // DOWN moves the focus to the button, whose #u is replaced by the field's value.
        c.keyPressed(Ui.FIRE);
        assertEquals("submit(joe)", rec.last());
    }

    // Display.setCurrent takes effect on the emulator's event thread
    private static Object await(Display display, boolean box) {
        // Polls up to 100 × 20 ms = 2 s until the current displayable is a TextBox exactly when
        // box is true, and stops early if interrupted; the assertion after the loop then fails if
        // the wait ran out.
        for (int i = 0; i < 100 && display.getCurrent() instanceof TextBox != box; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertEquals(box, display.getCurrent() instanceof TextBox);
        return display.getCurrent();
    }
}

/*
 * Loads form.xml through UiManager bound to a Hashtable-backed model and checks that the slide's
 * widgets show the model's values and change when it calls notifyChanged. A list part named "rows"
 * follows addChild, removeItems and put on the model, and each row follows changes in its item
 * model. Actions from a button and from a row reach the topmost recorder with their arguments
 * filled from the model. They reach the recorder below only when the top one passes them on.
 */
package app.widget;

import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import app.core.Controller;
import kit.ui.core.model.base.ObservableModel;
import testsupport.Ui;
import ui.core.UiManager;

/** Slides load from XML bound to a model and follow its changes, lists and actions. */
public class SlideTest {
    private Controller c;
    private final Model m = new Model();

    /** Like the app's models: answers from its own fields (never a list) and reports changes. */
    static class Model extends ObservableModel {
        /**
         * Holds the values by key. getValue returns null for any key that has not been set.
         */
        final Hashtable v = new Hashtable();

        public Object getValue(String key) {
            return v.get(key);
        }

        /**
         * The value is stored before the change is reported, so bound widgets that read it back
         * get the new value.
         */
        void set(String key, Object value) {
            v.put(key, value);
            notifyChanged(key);
        }
    }

    @Before
    public void setUp() {
        c = Ui.boot();
        // JUnit makes a new test instance per test, so the model starts with these values every
        // time.
        m.set("user", "joe");
        m.set("pick", "a");
        m.set("more", "false");
    }

    /**
     * An item model for one list row, with an id and a name.
     */
    private static ObservableModel item(String id, String name) {
        ObservableModel item = new ObservableModel();
        item.put("id", id);
        item.put("name", name);
        return item;
    }

    @Test
    public void slideShowsTheModelsValuesAndFollowsItsChanges() {
        // A 5 by 4 image, so the width that the bound picture lays out to can be checked.
        m.set("photo", Image.createImage(5, 4));
        Screen s = UiManager.loadSlide("form.xml", m);
        s.show();
        Ui.paint();
        assertNotNull(LayoutTest.findRun(s, "Form"));
        assertNotNull(LayoutTest.findRun(s, "Hi joe"));
        assertEquals("joe", s.findWidget("u").getValue());
        assertEquals("a", s.findWidget("c").getValue());
        assertEquals(5, s.findWidget("photo").layout(100).width);
        Widget more = s.findWidget("more");
        // Hidden because the model's "more" is "false"; it shows once that value becomes "true".
        assertFalse(more.isVisible());
        assertEquals(2, more.getFirstChild().layout(100).width); // dot.png under /img/
        assertTrue(LayoutTest.findRun(s, "Send").parent instanceof Button);
        m.set("user", "ann");
        m.set("pick", "b");
        m.set("more", "true");
        assertNotNull(LayoutTest.findRun(s, "Hi ann"));
        assertEquals("ann", s.findWidget("u").getValue());
        assertEquals("b", s.findWidget("c").getValue());
        assertTrue(more.isVisible());
    }

    @Test
    public void listRowsFollowAddChildRemoveItemsAndPut() {
        // Loads by full path; the other tests use the bare name. The list stays empty until items
        // are added.
        Widget rows = UiManager.loadSlide("/xml/form.xml", m).findWidget("rows");
        assertNull(rows.getFirstChild());
        ObservableModel one = item("1", "one");
        m.addChild("rows", one);
        m.addChild("rows", item("2", "two"));
        assertNotNull(LayoutTest.findRun(rows.getFirstChild(), "one"));
        assertNotNull(LayoutTest.findRun(rows.getLastChild(), "two"));
        assertSame(rows.getFirstChild().nextSibling, rows.getLastChild());
        one.put("name", "uno");
        assertNotNull(LayoutTest.findRun(rows.getFirstChild(), "uno"));
        // removeItems clears every row.
        m.removeItems("rows");
        assertNull(rows.getFirstChild());
        // put replaces the list rather than adding to it: after two puts there is one row, showing
        // the last item.
        m.put("rows", item("3", "three"));
        m.put("rows", item("4", "four"));
        assertSame(rows.getFirstChild(), rows.getLastChild());
        assertNotNull(LayoutTest.findRun(rows, "four"));
    }

    @Test
    public void actionsReachTheTopListenerWithTheirArgumentsThenTheOneBelow() {
        Ui.Recorder low = new Ui.Recorder(), top = new Ui.Recorder();
        Screen s = UiManager.loadSlide("form.xml", m);
        m.addChild("rows", item("7", "seven"));
        s.show();
        Ui.paint();
        Widget send = LayoutTest.findRun(s, "Send").parent;
        Widget row = s.findWidget("rows").getFirstChild();
        tap(send);
        // The button's action carries the model's current user and pick. The lower recorder gets
        // nothing because the top one keeps the action.
        assertEquals("submit(joe,a)", top.last());
        assertTrue(low.got.isEmpty());
        top.pass = true;
        tap(row);
        // With pass set, the row's action, which carries its item id 7, reaches both recorders.
        assertEquals("open(7)", top.last());
        assertEquals("open(7)", low.last());
        c.keyPressed(Ui.SOFT1);
        c.keyPressed(Ui.FIRE);
        assertEquals("back", low.last());
    }

    /**
     * Presses and releases the pointer 2 pixels inside the widget's top-left corner.
     */
    private void tap(Widget w) {
        int x = w.getScreenX() + 2, y = w.getScreenY() + 2;
        c.pointerPressed(x, y);
        c.pointerReleased(x, y);
    }
}

/*
 * Tests input routing: keys and pointer events given to the Controller reach the current screen's
 * FocusHandler, its soft key parts, scroll panes and drag-and-drop containers. Each test boots a
 * fresh Controller and a Recorder that collects the dispatched actions, and builds labelled
 * buttons with the helper. Screens must be shown and usually painted before the events, so that
 * the widgets have positions.
 */
package app.widget;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import app.core.Controller;
import app.core.input.FocusHandler;
import testsupport.Ui;

/** Keys and pointer events sent to the Controller reach the widgets of the current screen. */
public class InputTest {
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
     * The label and the action are the same text, so rec.last() names the button that fired.
     */
    private Button button(Widget parent, String action) {
        Button b = new Button();
        b.add(new TextRun().setText(action));
        b.setAttribute("onaction", action);
        parent.add(b);
        return b;
    }

    @Test
    public void keysMoveFocusFireActivatesSoftKeysAndBack() {
        Button a = button(screen, "a");
        button(screen, "b").setFocusable(false);
        button(screen, "d").setEnabled(false);
        Button e = button(screen, "e");
        // SOFT1 and SOFT2 dispatch the onaction of these parts; BACK dispatches "back" without any
        // attribute being set.
        screen.getPart("screenfirstmenu").setAttribute("onaction", "first");
        screen.getPart("screensecondmenu").setAttribute("onaction", "second(x)");
        screen.show();
        Ui.paint();
        FocusHandler h = screen.getDefaultHandler();
        assertSame(a, h.getFocused());
        // From a, DOWN skips b, which is not focusable, and d, which is disabled, and lands on e.
        c.keyPressed(Ui.DOWN);
        assertSame(e, h.getFocused());
        c.keyPressed(Ui.FIRE);
        assertEquals("e", rec.last());
        c.keyPressed(Ui.UP);
        assertSame(a, h.getFocused());
        c.keyPressed(Ui.SOFT1);
        assertEquals("first", rec.last());
        c.keyPressed(Ui.SOFT2);
        assertEquals("second(x)", rec.last());
        c.keyPressed(Ui.BACK);
        assertEquals("back", rec.last());
    }

    @Test
    public void popupFocusLoopsWhenSet() {
        screen.show();
        PopupBox box = new PopupBox();
        Button a = button(box, "a"), b = button(box, "b");
        // With focusloop set, two DOWN presses from a go to b and then wrap round to a, and UP
        // from a wraps to b.
        box.setAttribute("focusloop", "true");
        screen.getDesktop().addPopupWidget(box);
        FocusHandler h = box.getDefaultHandler();
        assertSame(a, h.getFocused());
        c.keyPressed(Ui.DOWN);
        c.keyPressed(Ui.DOWN);
        assertSame(a, h.getFocused());
        c.keyPressed(Ui.UP);
        assertSame(b, h.getFocused());
        // hiding the focused widget moves the focus on
        b.setVisible(false);
        assertSame(a, h.getFocused());
    }

    @Test
    public void tapFocusesAndActivates() {
        button(screen, "a");
        Button b = button(screen, "b");
        screen.show();
        Ui.paint();
        // Presses and releases 3 px inside b; the one tap both focuses b and dispatches its
        // action.
        tap(b.getScreenX() + 3, b.getScreenY() + 3);
        assertSame(b, screen.getDefaultHandler().getFocused());
        assertEquals("b", rec.last());
    }

    @Test
    public void dragScrollsAScrollPane() {
        // Thirty buttons make the content taller than the screen, so the scroll pane it sits in
        // has room to scroll.
        for (int i = 0; i < 30; i++) {
            button(screen, "b" + i);
        }
        screen.show();
        Ui.paint();
        Widget content = screen.getFirstChild().getFirstChild();
        // The test expects this 50 px upward drag to leave the content's scrollY at 100, and the
        // release after a drag to dispatch nothing.
        c.pointerPressed(50, 150);
        c.pointerDragged(50, 100);
        c.pointerReleased(50, 100);
        assertEquals(100, content.scrollY);
        assertTrue(rec.got.isEmpty());
    }

    @Test
    public void dragAndDropMovesAChildThroughTheDragLayer() {
        DndContainer from = new DndContainer(), to = new DndContainer();
        Button item = button(from, "item");
        button(to, "label");
        screen.add(from);
        screen.add(to);
        screen.show();
        Ui.paint();
        Desktop desktop = screen.getDesktop();
        // A press followed by a 2 px move starts a drag, and the item becomes the desktop's
        // dragged widget.
        c.pointerPressed(20, item.getScreenY() + 2);
        c.pointerDragged(20, item.getScreenY() + 4);
        assertSame(item, desktop.getDraggedWidget());
        Ui.paint();
        c.pointerDragged(60, 120);
        Ui.paint();
        // While dragged, the item is centred on the pointer: its screen x is 60 minus half its
        // width.
        assertEquals(60 - item.getWidth() / 2, item.getScreenX());
        // a drop on no container puts it back
        c.pointerReleased(60, 120);
        assertSame(from, item.parent);
        assertNull(desktop.getDraggedWidget());
        Ui.paint();
        c.pointerPressed(20, item.getScreenY() + 2);
        c.pointerDragged(20, item.getScreenY() + 4);
        c.pointerReleased(20, to.getScreenY() + 2);
        assertSame(to, item.parent);
        // A drop on the other container reparents the item, empties the drag layer and dispatches
        // no action.
        assertNull(desktop.popupLayer.getFirstChild());
        assertTrue(rec.got.isEmpty());
    }

    private void tap(int x, int y) {
        c.pointerPressed(x, y);
        c.pointerReleased(x, y);
    }
}

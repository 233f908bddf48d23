/*
 * Tests the layouts of a freshly booted Screen: the dock layout of title bar, body and soft keys,
 * the list layout of the body's children, the fit layout of a button's label and the anchored
 * placement of popups. Positions are read after Ui.paint and read again after hiding, showing,
 * adding or removing widgets. findRun is a tree search shared with the other widget tests.
 */
package app.widget;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import testsupport.Ui;

/** A screen lays out with the dock, list, fit and anchor layouts and again after changes. */
public class LayoutTest {
    private Screen screen;

    @Before
    public void setUp() {
        Ui.boot();
        screen = new Screen("screen");
    }

    @Test
    public void treeLaysOutAndAgainWhenHiddenShownAddedOrRemoved() {
        screen.setAttribute("title", "Title");
        Widget second = screen.getPart("screensecondmenu");
        second.add(new TextRun().setText("Back"));
        Button button = new Button();
        TextRun label = new TextRun();
        button.add(label.setText("Go"));
        TextArea text = new TextArea();
        text.setText("some words");
        screen.add(button);
        screen.add(text);
        screen.show();
        Ui.paint();
        int w = screen.getWidth(), h = screen.getHeight();
        // a lone second soft key sits on the right; the first comes to its left
        assertEquals(w / 2, second.getX());
        Widget first = screen.getPart("screenfirstmenu");
        first.add(new TextRun().setText("Ok"));
        Ui.paint();
        assertEquals(0, first.getX());
        Widget top = findRun(screen, "Title").parent, body = button.parent.parent;
        // dock: title bar on top, soft keys at the bottom side by side, the body in between
        assertEquals(0, top.getY());
        // The bottom edge of the soft key bar meets the screen height h.
        assertEquals(h, first.parent.getY() + first.parent.getHeight());
        assertEquals(w / 2, second.getX());
        assertEquals(top.getHeight(), body.getY());
        assertEquals(first.parent.getY(), body.getY() + body.getHeight());
        // list: full width, stacked; fit: the label centred inside the button's padding
        assertEquals(w, button.getWidth());
        // The label is centred across the button; y 2 and a height of label + 4 mean 2 px of
        // padding at top and bottom.
        assertEquals((w - label.getWidth()) / 2, label.getX());
        assertEquals(2, label.getY());
        assertEquals(label.getHeight() + 4, button.getHeight());
        assertEquals(button.getHeight(), text.getY());

        // A hidden button takes no space, so the text moves up to y 0, and it takes its place back
        // once shown.
        button.setVisible(false);
        Ui.paint();
        assertEquals(0, text.getY());
        button.setVisible(true);
        Button added = new Button();
        screen.add(added);
        Ui.paint();
        assertEquals(button.getHeight(), text.getY());
        assertEquals(text.getY() + text.getHeight(), added.getY());
        // After the removal, the text moves to 0 and the added button comes straight after it.
        button.remove();
        Ui.paint();
        assertEquals(0, text.getY());
        assertEquals(text.getHeight(), added.getY());
    }

    @Test
    public void anchoredPopupsAreCentredOrKeptInsideTheDesktop() {
        screen.show();
        PopupBox box = new PopupBox();
        box.setContent("Hello");
        Desktop desktop = screen.getDesktop();
        desktop.addPopupWidget(box);
        Menu menu = (Menu) screen.getPart("screenfirstmenu");
        menu.getPart("menupopup").add(new Menu());
        // x 1000 lies past the desktop, so the test expects the submenu popup to be pushed left
        // until its right edge meets the desktop width, while y 1 is kept.
        menu.openPopupAt(1000, 1);
        Ui.paint();
        // A PopupBox with no anchor is centred on the desktop on both axes.
        assertEquals((desktop.getWidth() - box.getWidth()) / 2, box.getX());
        assertEquals((desktop.getHeight() - box.getHeight()) / 2, box.getY());
        Widget popup = menu.getPart("menupopup");
        assertEquals(desktop.getWidth(), popup.getX() + popup.getWidth());
        assertEquals(1, popup.getY());
    }

    /**
     * Depth first, in child order: returns the first TextRun whose text equals the given string,
     * or null when none is found.
     */
    static Widget findRun(Widget w, String text) {
        if (w instanceof TextRun && text.equals(((TextRun) w).text)) {
            return w;
        }
        for (Widget c = w.getFirstChild(); c != null; c = c.nextSibling) {
            Widget found = findRun(c, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

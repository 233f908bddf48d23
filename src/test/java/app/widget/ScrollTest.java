/*
 * Checks ScrollPane on a fresh screen. The first test fills the screen with twenty buttons, which
 * is more than the view holds. It then steps the focus down with keys and compares the pane's
 * scroll offset, its bar's extent and value, and the painted bar pixels before and after. The
 * second test checks that reset keeps the pane's edge children around what is added afterwards.
 */
package app.widget;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import app.core.Controller;
import app.core.input.FocusHandler;
import testsupport.Ui;
import util.MathUtil;

/** A ScrollPane keeps the focused widget in view and its bar shows where the view is. */
public class ScrollTest {
    private Controller c;
    private Screen screen;

    @Before
    public void setUp() {
        c = Ui.boot();
        screen = new Screen("screen");
    }

    @Test
    public void focusIsKeptInViewAndTheBarShowsPositionAndExtent() {
        Button[] buttons = new Button[20];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button();
            buttons[i].add(new TextRun().setText("b" + i));
            screen.add(buttons[i]);
        }
        screen.show();
        Image image = Ui.paint();
        FocusHandler h = screen.getDefaultHandler();
        ScrollPane pane = h.getScrollPane(buttons[19]);
        ScrollBar bar = (ScrollBar) pane.getPart("scrollpanescrollbar");
        // Content height assumes all buttons are as tall as the first, so it is 20 times that
        // height.
        int viewport = pane.content.getHeight(), content = buttons[0].getHeight() * 20;
        assertEquals(MathUtil.ratio(viewport, content), bar.extent);
        int x = bar.getScreenX() + 1, bottom = bar.getScreenY() + bar.getHeight() - 1;
        // At the top, the thumb colour 0x404040 is at the bar's top and the track colour 0xE0E0E0
        // is at its bottom. After scrolling to the end the two are swapped.
        assertEquals(0x404040, Ui.rgb(image, x, bar.getScreenY()));
        assertEquals(0xE0E0E0, Ui.rgb(image, x, bottom));
        assertFalse(pane.isInView(buttons[19]));
        // one key press a step towards a far widget, the focus moves once it is in view
        for (int i = 0; i < 60 && h.getFocused() != buttons[19]; i++) {
            c.keyPressed(Ui.DOWN);
            assertTrue(pane.isInView(h.getFocused()));
        }
        assertSame(buttons[19], h.getFocused());
        image = Ui.paint();
        // Fully scrolled: the offset is content minus viewport, and the bar value is MathUtil.ONE.
        assertEquals(content - viewport, pane.content.scrollY);
        assertEquals(MathUtil.ONE, bar.value);
        assertEquals(0xE0E0E0, Ui.rgb(image, x, bar.getScreenY()));
        assertEquals(0x404040, Ui.rgb(image, x, bottom));
        assertSame(buttons[19], pane.getWidgetAt(5, pane.getHeight() - 1));
        c.keyPressed(Ui.UP);
        Ui.paint();
        // Focusing the first button through its attribute brings the view back to offset 0.
        buttons[0].setAttribute("focused", "true");
        assertEquals(0, pane.content.scrollY);
    }

    @Test
    public void resetKeepsTheEdgesAndTheOrder() {
        ScrollPane pane = new ScrollPane();
        pane.add(new Button("a"));
        // Reset drops the button "a" but keeps the edge children, which are the content's first
        // and last children.
        pane.reset();
        pane.add(new Button("c"));
        pane.add(new Button("d"));
        Widget w = pane.content.getFirstChild();
        assertTrue(pane.isEdge(w));
        // Children added after reset sit between the edges in the order they were added. Button's
        // argument is the tag name.
        assertEquals("c", w.nextSibling.getTagName());
        assertEquals("d", w.nextSibling.nextSibling.getTagName());
        assertTrue(pane.isEdge(pane.content.getLastChild()));
    }
}

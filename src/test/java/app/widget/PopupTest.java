/*
 * Checks PopupBox and Menu behaviour on a live Controller: each test boots the UI, shows a fresh
 * screen and adds popups to that screen's Desktop, then drives them by key presses, dismiss or a
 * timeout. The recorder collects the action names that fire, so the asserts check both which
 * actions ran and in what order. The key handler is checked as it passes to the popup and back to
 * the screen. Controller.softKeysSwapped is a static flag that is shared across tests, so it is
 * reset right after use.
 */
package app.widget;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import app.core.Controller;
import testsupport.Ui;

/** Popup boxes and menus over the screen, driven by the keys of the Controller. */
public class PopupTest {
    private Controller c;
    private Ui.Recorder rec;
    private Screen screen;
    private Desktop desktop;

    @Before
    public void setUp() {
        c = Ui.boot();
        rec = new Ui.Recorder();
        screen = new Screen("screen");
        screen.show();
        desktop = screen.getDesktop();
    }

    /**
     * Builds a box whose close action is "closed", with the first menu item firing "yes" and the
     * second firing "no"; it is not yet on the desktop.
     */
    private PopupBox popup(Object content) {
        PopupBox box = new PopupBox();
        box.setContent(content);
        box.setAttribute("onaction", "closed");
        item(box.getFirstMenuItem(), "Yes", "yes");
        item(box.getSecondMenuItem(), "No", "no");
        return box;
    }

    private static void item(Widget item, String label, String action) {
        item.add(new TextRun().setText(label));
        item.setAttribute("onaction", action);
    }

    @Test
    public void softKeyItemClosesThePopupThenItsCloseActionRuns() {
        PopupBox box = popup("Hello there");
        desktop.addPopupWidget(box);
        Ui.paint();
        assertNotNull(LayoutTest.findRun(box, "Hello"));
        assertSame(box.getDefaultHandler(), desktop.getCurrentHandler());
        // With soft keys unswapped, SOFT2 picks the second item, so the recorder gets "no" and
        // then "closed": the item's action comes before the close action.
        c.keyPressed(Ui.SOFT2);
        assertNull(box.parent);
        assertEquals("[no, closed]", rec.got.toString());
        assertSame(screen.getDefaultHandler(), desktop.getCurrentHandler());

        Button content = new Button();
        box = popup(content);
        desktop.addPopupWidget(box);
        // A focusable content takes the popup's focus.
        assertSame(content, box.getDefaultHandler().getFocused());
        // Swapping makes SOFT2 pick "Yes". The recorder already holds "no" and "closed", so "yes"
        // is its third entry.
        Controller.softKeysSwapped = true;
        c.keyPressed(Ui.SOFT2);
        Controller.softKeysSwapped = false;
        assertEquals("yes", rec.got.elementAt(2));
    }

    @Test
    public void dismissOrTimeoutClosesAndRunsTheCloseAction() throws InterruptedException {
        PopupBox box = popup("Wait");
        desktop.addPopupWidget(box);
        // Dismissing fires no item action, only the close action.
        box.dismiss();
        assertNull(box.parent);
        assertEquals("closed", rec.last());
        box = popup("Timed");
        box.setTimeout(300);
        desktop.addPopupWidget(box);
        // After 50 ms the 300 ms timeout has not passed, so the box is still shown.
        Thread.sleep(50);
        assertNotNull(box.parent);
        // Polls at most 40 times at 50 ms each, about 2 s in all, and stops as soon as the box is
        // closed.
        for (int i = 0; i < 40 && box.parent != null; i++) {
            Thread.sleep(50);
        }
        assertNull(box.parent);
        assertEquals("[closed, closed]", rec.got.toString());
    }

    @Test
    public void overlayColourHatchesTheScreenUnderThePopup() {
        PopupBox box = popup("Hi");
        desktop.addPopupWidget(box);
        // Without an overlay colour the pixel at (2,0) stays white. With red set, (2,0) turns red
        // but (3,0) stays white, so only some pixels are covered.
        assertEquals(0xFFFFFF, Ui.rgb(Ui.paint(), 2, 0));
        box.setAttribute("overlaycolor", "#ff0000");
        Image image = Ui.paint();
        assertEquals(0xFF0000, Ui.rgb(image, 2, 0));
        assertEquals(0xFFFFFF, Ui.rgb(image, 3, 0));
    }

    @Test
    public void menuOpensItsPopupAndKeysOpenSubmenusOrClose() {
        Menu menu = (Menu) screen.getPart("screenfirstmenu");
        Widget popup = menu.getPart("menupopup");
        Menu leaf = new Menu(), sub = new Menu();
        leaf.setAttribute("onaction", "leaf");
        popup.add(leaf);
        popup.add(sub);
        Widget subPopup = sub.getPart("menupopup");
        // The submenu needs an item of its own so that it has a popup to open.
        sub.getPart("menupopup").add(new Menu());
        c.keyPressed(Ui.SOFT1);
        assertSame(desktop, popup.getDesktop());
        assertSame(leaf, desktop.getCurrentHandler().getFocused());
        c.keyPressed(Ui.DOWN);
        c.keyPressed(-4); // right opens the nearest submenu
        assertSame(desktop, subPopup.getDesktop());
        c.keyPressed(-3); // left closes the submenu only
        assertNull(subPopup.parent);
        assertSame(desktop, popup.getDesktop());
        c.keyPressed(-4);
        c.keyPressed(Ui.BACK); // back in the submenu closes it, back in the menu closes all
        c.keyPressed(Ui.BACK);
        assertNull(popup.parent);
        // Closing menus with BACK or left fires no action.
        assertTrue(rec.got.isEmpty());
        c.keyPressed(Ui.SOFT1);
        c.keyPressed(Ui.UP);
        // FIRE on the leaf closes the whole menu chain and fires its action.
        c.keyPressed(Ui.FIRE);
        assertNull(popup.parent);
        assertEquals("leaf", rec.last());
    }
}

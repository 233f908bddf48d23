/*
 * Tests UiManager's dialogs, popups and splash, and the ScreenManager boot. boot() makes a
 * Controller through Ui.boot, a Recorder whose got list collects the dispatched actions, and a
 * shown screen. The tests drive keys through the Controller and look for text with
 * LayoutTest.findRun. An open popup is the last child of the desktop's popup layer.
 */
package app.widget;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import app.core.Controller;
import kit.ui.core.model.base.ObservableModel;
import testsupport.Emulator;
import testsupport.Ui;
import ui.core.UiManager;
import ui.screen.LoadScreen;
import ui.screen.ScreenManager;
import ui.screen.WidgetFactory;
import ui.widget.CustomWidget;

/** Dialogs, popups and the splash of UiManager; the boot through ScreenManager. */
public class DialogTest {
    private Controller c;
    private Ui.Recorder rec;

    private void boot() {
        c = Ui.boot();
        rec = new Ui.Recorder();
        new Screen("screen").show();
    }

    private Widget popup() {
        // Gives null when no popup is open.
        return c.getDesktop().popupLayer.getLastChild();
    }

    @Test
    public void dialogButtonsDispatchTheirActionsAndClose() {
        boot();
        UiManager.showDialog("Sure?", 768, "yes", "no");
        Ui.paint();
        assertNotNull(LayoutTest.findRun(popup(), "Sure?"));
        // SOFT1 dispatches the first label and SOFT2 the second; with an empty second label SOFT2
        // dispatches nothing, which leaves got as [yes, no].
        c.keyPressed(Ui.SOFT1);
        UiManager.showDialog("Sure?", 768, "yes", "no");
        c.keyPressed(Ui.SOFT2);
        UiManager.showDialog("Sure?", 768, "yes", "");
        c.keyPressed(Ui.SOFT2);
        assertEquals("[yes, no]", rec.got.toString());
        // A message has a single OK button; pressing it closes the popup without dispatching
        // anything, so got keeps its two actions.
        UiManager.showMessage("Saved");
        assertNotNull(LayoutTest.findRun(popup(), "OK"));
        c.keyPressed(Ui.SOFT1);
        assertNull(popup());
        assertEquals(2, rec.got.size());
    }

    @Test
    public void popupShowsItsContentAndItemsThenDispatchesItemAndCloseActions() {
        boot();
        ObservableModel model = new ObservableModel();
        model.put("message", "Uploaded");
        // The content is frag.xml bound to the model; the test expects it to show the model's
        // "message" value.
        PopupBox box = UiManager.createPopup("popupbox", -1, UiManager.loadWidget("frag.xml", model),
                "view now", "loadurl(http://x)", "ok", null, "home");
        assertSame(box, popup());
        Ui.paint();
        assertNotNull(LayoutTest.findRun(box, "Uploaded"));
        assertNotNull(LayoutTest.findRun(box, "view now"));
        assertNotNull(LayoutTest.findRun(box, "ok"));
        // The test expects one SOFT1 press to dispatch the item's action, then the closing action
        // "home", and to close the popup.
        c.keyPressed(Ui.SOFT1);
        assertNull(popup());
        assertEquals("[loadurl(http://x), home]", rec.got.toString());
    }

    @Test
    public void splashShowsItsFragmentThenDispatchesItsActionAfterTheDelay() throws InterruptedException {
        boot();
        // The fragment is on screen at once, and the action must wait for the 400 ms delay:
        // nothing has come at 100 ms, and the loop then waits up to 40 × 50 ms = 2 s for it.
        UiManager.showSplash(400, UiManager.loadWidget("frag.xml", null), "firstscreen");
        assertNotNull(LayoutTest.findRun(c.getDesktop().getScreen(), "Done"));
        Thread.sleep(100);
        assertTrue(rec.got.isEmpty());
        for (int i = 0; i < 40 && rec.got.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("[firstscreen]", rec.got.toString());
    }

    @Test
    public void startShowsTheLoadScreenThenTheControllerThatBuildsWithTheFactory() throws InterruptedException {
        MIDlet midlet = Emulator.start();
        Display display = Display.getDisplay(midlet);
        final Vector log = new Vector();
        // Logs "loading" when shown, so the log proves that the load screen came before the
        // canvas.
        LoadScreen load = new LoadScreen(midlet, true) {
            protected void showNotify() {
                log.addElement("loading");
            }
        };
        ScreenManager.start(display, load, new WidgetFactory() {
            public Widget createScreen(String tag) {
                // Only the "camera" tag gets a CustomWidget that logs its y each time
                // relocateVideo is called; every other tag goes to the default factory.
                return !"camera".equals(tag) ? super.createScreen(tag) : new CustomWidget(tag) {
                    protected void relocateVideo() {
                        log.addElement("at " + getY());
                    }
                };
            }
        });
        // Waits up to 100 × 20 ms = 2 s for the boot to make the UiManager canvas current.
        for (int i = 0; i < 100 && display.getCurrent() != UiManager.getCanvas(); i++) {
            Thread.sleep(20);
        }
        assertSame(UiManager.getCanvas(), display.getCurrent());
        assertEquals("loading", log.firstElement());
        ObservableModel model = new ObservableModel();
        model.put("top", "true");
        Screen s = UiManager.loadSlide("cam.xml", model);
        s.show();
        Ui.paint();
        int y = s.findWidget("camera").getY();
        assertTrue(y > 0);
        // Flipping "top" lays the camera out at y 0, and the test expects exactly one more
        // relocateVideo log entry for it.
        model.put("top", "false");
        Ui.paint();
        assertEquals("[loading, at " + y + ", at 0]", log.toString());
    }
}

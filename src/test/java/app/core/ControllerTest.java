/*
 * Checks that showing a screen plays the transition named by its style, and that worker threads
 * can rebuild the UI while the main thread paints and feeds input. change paints a white screen,
 * then shows a black one with the style and returns the first frame of the change; the pixels of
 * that frame tell which way the change moves. assertEndsBlack waits until the frame has settled on
 * black. The second test ends by checking that only the current screen and no popup remain.
 */
package app.core;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import app.geom.Color;
import app.widget.Button;
import app.widget.PopupBox;
import app.widget.Screen;
import app.widget.TextRun;
import testsupport.Ui;

/** Screen changes run the screen's transition; the UI may be changed from worker threads. */
public class ControllerTest {
    private Controller c;

    @Before
    public void setUp() {
        c = Ui.boot();
    }

    /**
     * The black background makes the new screen read 0 in the pixel samples, while the white one
     * reads 0xFFFFFF.
     */
    private static Screen black() {
        return new Screen("black") {
            public Color getBackground() {
                return Color.BLACK;
            }
        };
    }

    // shows a white screen, then a black one with the style; returns the first frame of the change
    private Image change(String style) {
        new Screen("white").show();
        Ui.paint();
        Screen next = black();
        next.setStyle(style);
        next.show();
        return Ui.paint();
    }

    private void assertEndsBlack() throws InterruptedException {
        Image image = Ui.paint();
        // Polls up to 40 times at 50 ms, about two seconds, until the samples at the left and
        // right edges of row 10 add up to 0.
        for (int i = 0; i < 40 && Ui.rgb(image, 0, 10) + Ui.rgb(image, c.getWidth() - 1, 10) != 0; i++) {
            Thread.sleep(50);
            image = Ui.paint();
        }
        assertEquals(0, Ui.rgb(image, 0, 10) + Ui.rgb(image, c.getWidth() - 1, 10));
    }

    @Test
    public void setScreenRunsTheScreensTransition() throws InterruptedException {
        // With slide, the first frame is still white at x=10 but black near the right edge, so the
        // new screen comes in from the right; slide_back is the mirror of this.
        Image slide = change("slide");
        assertEquals(0xFFFFFF, Ui.rgb(slide, 10, 10));
        assertEquals(0, Ui.rgb(slide, c.getWidth() - 10, 10));
        assertEndsBlack();
        Image back = change("slide_back");
        assertEquals(0, Ui.rgb(back, 10, 10));
        assertEquals(0xFFFFFF, Ui.rgb(back, c.getWidth() - 10, 10));
        assertEndsBlack();
        Image blink = change("blink");
        assertTrue(Ui.rgb(blink, 10, 10) != 0 || Ui.rgb(blink, 11, 10) != 0);
        assertEndsBlack();
        // With no style the change is immediate: the first frame is already black.
        assertEquals(0, Ui.rgb(change(null), 10, 10));
    }

    @Test
    public void workerThreadsMayChangeTheUiWhileItIsPaintedAndUsed() throws InterruptedException {
        final Vector errors = new Vector();
        Thread[] workers = new Thread[3];
        for (int t = 0; t < workers.length; t++) {
            workers[t] = new Thread() {
                public void run() {
                    try {
                        for (int i = 0; i < 1000; i++) {
                            Screen s = new Screen("s");
                            Button b = new Button();
                            b.add(new TextRun().setText("b" + i));
                            s.add(b);
                            s.show();
                            PopupBox p = new PopupBox();
                            p.setContent("loading...");
                            c.getDesktop().addPopupWidget(p);
                            b.setVisible(i % 2 == 0);
                            c.getDesktop().findWidget("s");
                            p.dismiss();
                            s.cleanUp();
                        }
                    } catch (Throwable e) {
                        errors.addElement(e);
                    }
                }
            };
            workers[t].start();
        }
        // Painting and input keep running until all three workers finish, so they race with the
        // workers' changes.
        while (workers[0].isAlive() || workers[1].isAlive() || workers[2].isAlive()) {
            Ui.paint();
            c.keyPressed(Ui.DOWN);
            c.pointerPressed(20, 20);
            c.pointerReleased(20, 20);
        }
        assertEquals("[]", errors.toString());
        assertSame(c.getDesktop().getScreen(), c.getDesktop().getFirstChild());
        assertNull(c.getDesktop().getFirstChild().getNextSibling());
        assertNull(c.getDesktop().findWidget("popupbox"));
    }
}

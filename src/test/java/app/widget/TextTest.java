/*
 * Checks how text and picture widgets lay out and paint on a freshly shown screen. TextArea splits
 * plain text into one TextRun per word and styled markup into runs with fonts. The tests read
 * those runs' positions, text and fonts after a paint. Other tests check by timing and pixels that
 * a long run scrolls until its screen is replaced, and that an Animator steps through the frames
 * of an image strip.
 */
package app.widget;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import testsupport.Ui;

/** Text in word runs, styled runs and scrolling runs; pictures and their frames. */
public class TextTest {
    private Screen screen;

    @Before
    public void setUp() {
        Ui.boot();
        screen = new Screen("screen");
        screen.show();
    }

    @Test
    public void plainTextWrapsInWordRuns() {
        TextArea area = new TextArea();
        area.setText("one two three four five six seven eight nine ten eleven twelve");
        screen.add(area);
        Ui.paint();
        // Runs on the same line must be exactly one space width apart.
        int runs = 0, lines = 0, gap = area.getFont().charWidth(' ');
        for (Widget run = area.getFirstChild(); run != null; run = run.nextSibling, runs++) {
            assertTrue(run.getX() + run.getWidth() <= area.getWidth());
            // A run starts a line when it is the first run or sits lower than the previous one.
            if (run.previousSibling == null || run.getY() > run.previousSibling.getY()) {
                lines++;
            } else {
                assertEquals(run.previousSibling.getX() + run.previousSibling.getWidth() + gap, run.getX());
            }
        }
        assertEquals(12, runs);
        assertTrue(lines > 1);
        // The area's height must be the number of lines times one run's height, which assumes
        // every run is the same height.
        assertEquals(lines * area.getFirstChild().getHeight(), area.getHeight());
        // New text replaces all old runs; the one word gives one run.
        area.setText("new");
        Ui.paint();
        assertEquals("new", ((TextRun) area.getFirstChild()).text);
        assertNull(area.getFirstChild().nextSibling);
    }

    @Test
    public void styledTextMakesStyledRuns() {
        TextArea area = new TextArea();
        area.setAttribute("styled", "true");
        area.setText("plain <b>bold <i>both</i></b> end");
        screen.add(area);
        Ui.paint();
        // -1 stands for a run with no font of its own. The "both" run inside bold and italic
        // carries both style bits.
        int[] styles = {-1, Font.STYLE_BOLD, Font.STYLE_BOLD | Font.STYLE_ITALIC, -1};
        String[] words = {"plain", "bold", "both", "end"};
        TextRun run = (TextRun) area.getFirstChild();
        for (int i = 0; i < words.length; i++, run = (TextRun) run.nextSibling) {
            assertEquals(words[i], run.text);
            assertEquals(styles[i], run.font == null ? -1 : run.font.getStyle());
        }
        // Exactly four runs, one per word.
        assertNull(run);
    }

    @Test
    public void runGivenASpeedScrollsTextThatDoesNotFit() throws InterruptedException {
        TextRun run = new TextRun();
        run.setText("a text much too long to fit on the narrow screen of a phone");
        // Both runs get the same setting. Only the long one moves, because the short one fits.
        run.setIndent(4);
        TextRun still = (TextRun) new TextRun().setText("short");
        still.setIndent(4);
        screen.add(run);
        screen.add(still);
        Ui.paint();
        Thread.sleep(300);
        assertTrue(run.position < 0);
        assertEquals(0, still.position);
        // Showing another screen stops the scroll. The first 150 ms lets it settle, and the
        // position must not change over the next 150 ms.
        new Screen("other").show();
        Thread.sleep(150);
        int stopped = run.position;
        Thread.sleep(150);
        assertEquals(stopped, run.position);
    }

    @Test
    public void pictureShowsAnImageOrResourceAndAnimatesFrames() throws InterruptedException {
        Animator resource = new Animator();
        resource.setAttribute("src", "/org/microemu/device/default/up.png");
        Image frames = Image.createImage(20, 10);
        // The left 10 pixel square is filled black and the right one stays white. With "frames"
        // set to 2, the 20 pixel strip is split into two 10 pixel frames.
        frames.getGraphics().fillRect(0, 0, 10, 10); // frame 0 black, frame 1 white
        Animator strip = new Animator();
        strip.setImage(frames);
        strip.setAttribute("frames", "2");
        strip.setAttribute("delay", "10");
        screen.add(resource);
        screen.add(strip);
        Ui.paint();
        assertTrue(resource.getWidth() > 0 && resource.getHeight() > 0);
        assertEquals(10, strip.layout(100).width);
        // seen is a bitmask: 1 once the centre pixel (5,5) is black and 2 once it is white. It
        // stops at 3, after at most 20 paints 30 ms apart.
        int seen = 0;
        for (int i = 0; i < 20 && seen != 3; i++) {
            Thread.sleep(30);
            seen |= Ui.rgb(Ui.paint(), strip.getScreenX() + 5, strip.getScreenY() + 5) == 0 ? 1 : 2;
        }
        assertEquals(3, seen);
    }
}

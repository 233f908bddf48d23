package app.widget;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.geom.Frame;
import ui.tick.Ticker;

/**
 * One line of text (a word of a TextArea, a label). Given a speed through setIndent, text wider
 * than the run scrolls to and fro (ScrollTicker).
 */
public final class TextRun extends Container {
	/** How far the text is scrolled (ScrollTicker moves it). */
	int position;
	/** The font of a styled run, or null for the inherited one. */
	Font font;
	private int speed;
	private ScrollTicker ticker;

	public TextRun() {
		super("text");
	}

	public void setIndent(int speed) {
		this.speed = speed;
	}

	int getSpeed() {
		return speed;
	}

	void setSpeed(int speed) {
		this.speed = speed;
	}

	protected Object getAttribute(String name) {
		if ("font".equals(name) && font != null) {
			return font;
		}
		return super.getAttribute(name);
	}

	protected Frame measureChildren(int max) {
		final Font f = getFont();
		final Frame size = new Frame(this);
		size.width = Math.min(text == null ? 0 : f.stringWidth(text), max);
		size.height = f.getHeight();
		return size;
	}

	/** The text is wider than the run. */
	boolean isAnimating() {
		return text != null && getFont().stringWidth(text) > getWidth();
	}

	/**
	 * @return true while the ticker must go on: the run has a speed and is on the desktop.
	 */
	boolean isRunning() {
		if (speed != 0 && getDesktop() != null) {
			return true;
		}
		ticker = null;
		return false;
	}

	void update() {
		markDirty(true);
	}

	protected void paint(Graphics g) {
		if (text == null) {
			return;
		}
		if (speed != 0 && ticker == null && isAnimating()) {
			ticker = new ScrollTicker(this, getWidth() - getFont().stringWidth(text), 0);
			Ticker.instance.schedule(ticker);
		}
		g.setFont(getFont());
		g.setColor(0);
		g.drawString(text, position, 0, Graphics.TOP | Graphics.LEFT);
	}
}

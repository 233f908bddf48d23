package app.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.common.tick.Ticker;
import app.geom.Frame;
import app.store.ImageLoader;

/**
 * A picture: an lcdui Image or an image resource ("src"). With "frames" (equal parts of the
 * image, side by side) it shows them in turn, "delay" milliseconds each (AnimationTicker).
 */
public final class Animator extends Widget {
	private Image image;
	private int frames = 1;
	private int frame;
	private int delay = 100;
	private long startTime;
	private Ticker ticker;

	public Animator() {
		super("picture");
	}

	public boolean setAttribute(String name, String value) {
		if ("src".equals(name)) {
			setImage(ImageLoader.loadImage(value));
			return true;
		} else if ("frames".equals(name)) {
			frames = Math.max(1, Integer.parseInt(value));
			invalidate();
			return true;
		} else if ("delay".equals(name)) {
			delay = Integer.parseInt(value);
			return true;
		}
		return super.setAttribute(name, value);
	}

	public void setImage(Image image) {
		this.image = image;
		frame = 0;
		invalidate();
	}

	protected Frame measureChildren(int max) {
		final Frame size = new Frame(this);
		if (image != null) {
			size.width = image.getWidth() / frames;
			size.height = image.getHeight();
		}
		return size;
	}

	protected void paint(Graphics g) {
		if (image == null) {
			return;
		}
		if (ticker == null && isAnimating()) {
			ticker = new AnimationTicker(this);
			ui.tick.Ticker.instance.schedule(ticker);
		}
		final int width = image.getWidth() / frames;
		g.clipRect(0, 0, width, image.getHeight());
		g.drawImage(image, -frame * width, 0, Graphics.TOP | Graphics.LEFT);
	}

	boolean isAnimating() {
		return frames > 1;
	}

	/**
	 * @return true when the picture is off the desktop: the animation stops.
	 */
	boolean isPaused() {
		return getDesktop() == null;
	}

	long getStartTime() {
		return startTime;
	}

	void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	int getDelay() {
		return delay;
	}

	Animator getFrameSource() {
		return this;
	}

	void nextFrame() {
		frame = (frame + 1) % frames;
	}

	void update() {
		markDirty(true);
	}

	void setTicker(Ticker ticker) {
		this.ticker = ticker;
	}
}

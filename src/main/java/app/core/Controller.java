package app.core;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.core.input.FocusHandler;
import app.timed.task.ResourceProperties;
import app.transition.Transition;
import app.widget.Desktop;
import app.widget.Widget;

/**
 * The canvas that holds the Desktop. It turns keys and pointer events into the framework's
 * action codes for the current focus handler, lays the desktop out and paints it, and runs the
 * screen transitions. Its methods may be called from any thread.
 */
public final class Controller extends Canvas implements app.common.tick.Ticker {
	/** The right soft key is the first one on this device. */
	public static boolean softKeysSwapped;

	private static Controller instance;
	private static ResourceProperties texts;

	private final Desktop desktop = new Desktop();
	private Image frame;
	private boolean layoutNeeded = true;
	private Transition transition;
	private Image transitionFrom;
	private boolean dragged;

	/**
	 * Makes the canvas; it becomes getInstance().
	 */
	public Controller() {
		setFullScreenMode(true);
		instance = this;
	}

	public static Controller getInstance() {
		return instance;
	}

	/**
	 * @return the text for the key from /text.properties, or the key itself.
	 */
	public static synchronized String getText(String key) {
		if (texts == null) {
			try {
				texts = new ResourceProperties("text.properties");
			} catch (IOException e) {
				texts = new ResourceProperties();
			}
		}
		final String text = texts.getProperty(key);
		return text != null ? text : key;
	}

	public Desktop getDesktop() {
		return desktop;
	}

	/**
	 * Runs the transition from the last painted frame to the next one.
	 */
	public void startTransition(Transition transition) {
		synchronized (Widget.LOCK) {
			if (frame == null) {
				return;
			}
			final int[] pixels = new int[frame.getWidth() * frame.getHeight()];
			frame.getRGB(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
			transitionFrom = Image.createRGBImage(pixels, frame.getWidth(), frame.getHeight(), false);
			this.transition = transition;
		}
		ui.tick.Ticker.instance.schedule(this);
	}

	/** Repaints once a frame while a transition runs. */
	public boolean tick() {
		repaint();
		return transition == null;
	}

	public void requestRepaint() {
		repaint();
	}

	public void repaintArea(int x, int y, int width, int height) {
		repaint(x, y, width, height);
	}

	/** Lays the desktop out again and repaints it. */
	public void refresh() {
		layoutNeeded = true;
		repaint();
	}

	public void paint(Graphics g) {
		synchronized (Widget.LOCK) {
			if (transition != null) {
				if (transitionFrom != null) {
					render();
					transition.start(transitionFrom, frame);
					transitionFrom = null;
				}
				if (!transition.draw(g)) {
					return;
				}
				transition = null;
			}
			render();
			g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	// lays out (when needed) and paints the desktop into the frame buffer
	private void render() {
		final int width = getWidth();
		final int height = getHeight();
		if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
			frame = Image.createImage(width, height);
			layoutNeeded = true;
		}
		if (layoutNeeded) {
			layoutNeeded = false;
			desktop.layout(0, 0, width, height);
		}
		desktop.paint(frame.getGraphics());
	}

	public void keyPressed(int keyCode) {
		key((byte) 10, keyCode);
	}

	public void keyRepeated(int keyCode) {
		key((byte) 12, keyCode);
	}

	public void pointerPressed(int x, int y) {
		dragged = false;
		pointer((byte) 20, x, y);
	}

	public void pointerDragged(int x, int y) {
		dragged = true;
		pointer((byte) 22, x, y);
	}

	public void pointerReleased(int x, int y) {
		pointer(dragged ? (byte) 23 : (byte) 21, x, y);
		dragged = false;
	}

	protected void showNotify() {
		desktop.onResume();
		refresh();
	}

	private void key(byte action, int keyCode) {
		final int bits = keyBits(keyCode);
		if (bits == 0) {
			return;
		}
		synchronized (Widget.LOCK) {
			final FocusHandler handler = desktop.getCurrentHandler();
			if (handler != null && !handler.handleKey(action, bits)) {
				handler.dispatchKey(action, bits);
			}
		}
		repaint();
	}

	private void pointer(byte action, int x, int y) {
		synchronized (Widget.LOCK) {
			final FocusHandler handler = desktop.getCurrentHandler();
			if (handler != null) {
				handler.handlePointer(action, x, y);
			}
		}
		repaint();
	}

	// key bits: 1 up, 2 down, 4 left, 8 right, 0x10 fire, 64 left soft key, 32 right soft key, 256 back
	private int keyBits(int keyCode) {
		switch (keyCode) {
		case -6:
			return 64;
		case -7:
			return 32;
		case -8:
			return 256;
		default:
			break;
		}
		try {
			switch (getGameAction(keyCode)) {
			case UP:
				return 1;
			case DOWN:
				return 2;
			case LEFT:
				return 4;
			case RIGHT:
				return 8;
			case FIRE:
				return 0x10;
			default:
				return 0;
			}
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}

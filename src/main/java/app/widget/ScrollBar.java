package app.widget;

import javax.microedition.lcdui.Graphics;

import app.geom.Frame;
import util.MathUtil;

/**
 * Shows where a view is (value) and how much of the content it shows (extent), as fixed-point
 * fractions (MathUtil.ONE is all). It shows nothing while the whole content is in view.
 */
public class ScrollBar extends Widget {
	static final int THICKNESS = 3;

	/** Along the width. */
	boolean horizontal;
	int value;
	int extent = MathUtil.ONE;

	public ScrollBar(String tagName) {
		super(tagName);
	}

	public void setOrientation(boolean horizontal) {
		this.horizontal = horizontal;
		invalidate();
	}

	public void setValue(int value) {
		this.value = value;
		markDirty(true);
	}

	public void setExtent(int extent) {
		this.extent = extent;
		markDirty(true);
	}

	protected Frame measureChildren(int max) {
		final Frame size = new Frame(this);
		size.height = horizontal ? THICKNESS : 0;
		return size;
	}

	protected void paint(Graphics g) {
		if (extent >= MathUtil.ONE) {
			return;
		}
		final int length = horizontal ? getWidth() : getHeight();
		final int thumb = Math.max(THICKNESS, (int) ((long) length * extent / MathUtil.ONE));
		final int start = (int) ((long) (length - thumb) * value / MathUtil.ONE);
		g.setColor(0xE0E0E0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x404040);
		if (horizontal) {
			g.fillRect(start, 0, thumb, getHeight());
		} else {
			g.fillRect(0, start, getWidth(), thumb);
		}
	}
}

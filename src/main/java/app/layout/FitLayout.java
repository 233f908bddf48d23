package app.layout;

import app.geom.Anchor;
import app.geom.Frame;
import app.widget.Widget;

/**
 * Places every child at its preferred size where the anchor puts it inside the area.
 */
public final class FitLayout extends Layout {
	private final boolean wrap;
	private final Anchor anchor;

	/**
	 * @param wrap the parent wants only the size of its children; else it wants the whole width
	 */
	public FitLayout(boolean wrap, Anchor anchor) {
		this.wrap = wrap;
		this.anchor = anchor;
	}

	public Frame measure(Widget parent, int max) {
		final Frame size = super.measure(parent, max);
		if (!wrap) {
			size.width = max;
		}
		return size;
	}

	public void arrange(Widget parent, int x, int y, int width, int height) {
		for (Widget child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.isVisible()) {
				final Frame f = child.layout(width);
				final int w = Math.min(f.width, width);
				final int h = Math.min(f.height, height);
				child.layout(x + anchor.getHorizontalOffset(width, w), y + anchor.getVerticalOffset(height, h), w, h);
			}
		}
	}
}

package app.layout;

import app.geom.Frame;
import app.widget.Widget;

/**
 * Places the visible children of a widget inside its content area (the widget less its insets).
 * Each child is measured with layout(int) before it is placed with layout(int, int, int, int).
 */
public abstract class Layout {
	/**
	 * @return the size the children need when the content area is max pixels wide; by default
	 *         the largest width and height of the visible children.
	 */
	public Frame measure(Widget parent, int max) {
		final Frame size = new Frame(parent);
		for (Widget child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.isVisible()) {
				final Frame f = child.layout(max);
				size.width = Math.max(size.width, f.width);
				size.height = Math.max(size.height, f.height);
			}
		}
		return size;
	}

	/**
	 * Places the children inside the content area at (x, y), relative to the parent.
	 */
	public abstract void arrange(Widget parent, int x, int y, int width, int height);
}

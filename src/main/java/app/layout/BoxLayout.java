package app.layout;

import app.geom.Frame;
import app.widget.Widget;

/**
 * Stacks the children at their preferred sizes, top down (or left to right when horizontal);
 * each child takes the whole area across. The stack may run past the area (a scrolled content).
 */
public class BoxLayout extends Layout {
	public boolean horizontal;
	private final boolean fit;

	public BoxLayout(boolean horizontal) {
		this(horizontal, false);
	}

	/**
	 * @param fit the stack keeps inside the area: a child gets no more than the room left after
	 * the preferred sizes of the children after it
	 */
	BoxLayout(boolean horizontal, boolean fit) {
		this.horizontal = horizontal;
		this.fit = fit;
	}

	public Frame measure(Widget parent, int max) {
		final Frame size = new Frame(parent);
		for (Widget child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.isVisible()) {
				final Frame f = child.layout(max);
				if (horizontal) {
					size.width += f.width;
					size.height = Math.max(size.height, f.height);
				} else {
					size.width = Math.max(size.width, f.width);
					size.height += f.height;
				}
			}
		}
		return size;
	}

	public void arrange(Widget parent, int x, int y, int width, int height) {
		int count = 0;
		for (Widget child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			count++;
		}
		final int[] sizes = new int[count];
		int i = 0;
		int rest = 0;
		for (Widget child = parent.getFirstChild(); child != null; child = child.getNextSibling(), i++) {
			if (child.isVisible()) {
				final Frame f = child.layout(width);
				sizes[i] = horizontal ? f.width : f.height;
				rest += sizes[i];
			}
		}
		final int length = horizontal ? width : height;
		int pos = 0;
		i = 0;
		for (Widget child = parent.getFirstChild(); child != null; child = child.getNextSibling(), i++) {
			if (!child.isVisible()) {
				continue;
			}
			rest -= sizes[i];
			final int size = fit ? Math.max(0, Math.min(sizes[i], length - pos - rest)) : sizes[i];
			if (horizontal) {
				child.layout(x + pos, y, size, height);
			} else {
				child.layout(x, y + pos, width, size);
			}
			pos += size;
		}
	}
}

/*
 * Splits the area into a top dock, a bottom dock and a middle row. Measuring sums the docked
 * heights and adds the tallest undocked child. Arranging places the docked children first, then
 * gives the undocked ones equal columns of the height left between the docks.
 */
package app.layout;

import app.geom.Frame;
import app.widget.Widget;

/**
 * Docks the children with DockData.START at the top and those with DockData.END at the bottom,
 * each at its preferred height; the other children share the rest side by side.
 */
public final class DockLayout extends Layout {
	public static final Layout INSTANCE = new DockLayout();

	private DockLayout() {
	}

	private static boolean docked(Widget child) {
		final LayoutData data = child.getDefaultLayout();
		return data == DockData.START || data == DockData.END;
	}

	public Frame measure(Widget parent, int max) {
		final Frame size = new Frame(parent);
		int rowWidth = 0;
		int rowHeight = 0;
		for (Widget child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.isVisible()) {
				final Frame f = child.layout(max);
				if (docked(child)) {
					size.width = Math.max(size.width, f.width);
					size.height += f.height;
				} else {
					rowWidth += f.width;
					rowHeight = Math.max(rowHeight, f.height);
				}
			}
		}
		// The undocked row sits between the docks, so its width competes with theirs while its
		// height adds to theirs.
		size.width = Math.max(size.width, rowWidth);
		size.height += rowHeight;
		return size;
	}

	public void arrange(Widget parent, int x, int y, int width, int height) {
		int top = 0;
		int bottom = height;
		int columns = 0;
		for (Widget child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!child.isVisible()) {
				continue;
			}
			if (!docked(child)) {
				columns++;
				continue;
			}
			// The height is capped by the room left between the docks, so docked children never
			// overlap; once that room is used up, later ones get zero height.
			final int h = Math.min(child.layout(width).height, bottom - top);
			if (child.getDefaultLayout() == DockData.START) {
				child.layout(x, y + top, width, h);
				top += h;
			} else {
				bottom -= h;
				child.layout(x, y + bottom, width, h);
			}
		}
		int i = 0;
		for (Widget child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.isVisible() && !docked(child)) {
				// Edges are computed from the running index, so rounding never leaves a gap: width
				// 100 over 3 columns gives 0-33, 33-66, 66-100. With no undocked children this
				// loop never divides, so columns being zero is harmless.
				final int left = width * i / columns;
				final int right = width * ++i / columns;
				child.layout(right - left);
				child.layout(x + left, y + top, right - left, bottom - top);
			}
		}
	}
}

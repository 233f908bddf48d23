/*
 * Holds a mutable rectangle together with the widget it positions and a link to the enclosing
 * frame. A zero width or height counts as empty, but a negative size does not.
 */
package app.geom;

import app.widget.Widget;

public final class Frame {
	public int x;
	public int y;

	public int width;
	public int height;

	public Widget target;
	public Frame parent;

	public Frame() {
	}

	public Frame(Widget target) {
		this.target = target;
	}

	public Frame(Widget target, int x, int y, int width, int height) {
		this(target);

		setBounds(x, y, width, height);
	}

	public final boolean isEmpty() {
		return this.width == 0 || this.height == 0;
	}

	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}

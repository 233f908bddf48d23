/*
 * Holds edge spacings; the four-argument constructor takes left, bottom, right, top in that order.
 */
package app.geom;

public final class Insets {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Insets() {
		this(0, 0, 0, 0);
	}

	public Insets(int left, int bottom, int right, int top) {
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
	}
}

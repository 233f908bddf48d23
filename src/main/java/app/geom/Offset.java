/*
 * Mutable x/y offset pair that defaults to zero.
 */
package app.geom;

public final class Offset {
	public int x;
	public int y;

	public Offset() {
	}

	public Offset(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

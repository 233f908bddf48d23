/*
 * Mutable x/y position that defaults to the origin.
 */
package app.geom;

public final class Position {
	public int x;
	public int y;

	public Position() {
	}

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

/*
 * Mutable x/y pair that defaults to the origin.
 */
package app.geom;

public final class Location2 {
	public int x;
	public int y;

	public Location2() {
	}

	public Location2(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

/*
 * Wraps a packed 24-bit RGB int with red in the high byte, so RED is 0xFF0000; no alpha is kept.
 */
package app.geom;

public final class Color {
	public static final Color RED = new Color(16711680);
	public static final Color GREEN = new Color(65280);
	public static final Color BLUE = new Color(255);
	public static final Color BLACK = new Color(0);
	public static final Color WHITE = new Color(16777215);
	private int rgb;

	public Color(int rgb) {
		this.rgb = rgb;
	}

	public final int getRgb() {
		return rgb;
	}
}

package app.common;

/**
 * Default sizes of the widgets, in pixels.
 */
public final class Defaults {
	public static final int PADDING = 2;

	private Defaults() {
	}
}

package app.layout;

/**
 * A place in a DockLayout: docked at the top (START) or at the bottom (END).
 */
public final class DockData extends LayoutData {
	public static final LayoutData START = new DockData();
	public static final LayoutData END = new DockData();

	private DockData() {
	}
}

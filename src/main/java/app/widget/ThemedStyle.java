/*
 * Widget that docks at the start (compact) or end of its parent, or, when its screen is themed, is
 * anchored top-left or bottom-left. Its own children are laid out with a dock layout.
 */
package app.widget;

import app.geom.Anchor;
import app.layout.AnchorData;
import app.layout.DockData;
import app.layout.DockLayout;
import app.layout.Layout;
import app.layout.LayoutData;
import util.MathUtil;

public final class ThemedStyle extends Widget {
	private final boolean compact;
	private Screen screen;
	private AnchorData cachedStyle;
	public ThemedStyle(final Screen screen, final String tagName,
			final boolean compact) {
		super(tagName);
		this.screen = screen;
		this.compact = compact;
	}
	public final Layout getDefaultStyle() {
		return DockLayout.INSTANCE;
	}
	public final LayoutData getDefaultLayout() {
		if (screen.themed) {
			// Built once and then returned on every themed query.
			if (cachedStyle == null) {
				cachedStyle = new AnchorData(
						compact ? Anchor.TOP_LEFT : Anchor.BOTTOM_LEFT,
						MathUtil.ONE, -1);
			}
			return cachedStyle;
		}
		if (compact) {
			return DockData.START;
		}
		return DockData.END;
	}
}

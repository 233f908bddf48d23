/*
 * Bar widget of a PopupBox that lays out its children with DockLayout; its own placement depends
 * on the owner's barsOnTop flag.
 */
package app.widget;

import app.common.Defaults;
import app.geom.Anchor;
import app.layout.AnchorData;
import app.layout.Layout;
import app.layout.DockLayout;
import app.layout.LayoutData;
import app.layout.DockData;

final class BottomBar extends Widget {
	private AnchorData cachedStyle;
	
	/**
	 * The popup box owner.
	 */
	private PopupBox owner;
	
	BottomBar(PopupBox owner, String id) {
		super(id);
		this.owner = owner;
	}

	public final String getTagName() {
		return "screenbottombar";
	}
	
	public final Layout getDefaultStyle() {
		return DockLayout.INSTANCE;
	}

	public final LayoutData getDefaultLayout() {
		// With bars on top it is anchored bottom-left with the default padding, and that
		// AnchorData is built once and reused; otherwise it docks at the end.
		if (owner.barsOnTop) {
	        if (cachedStyle == null) {
	            cachedStyle = new AnchorData(
	            	Anchor.BOTTOM_LEFT, Defaults.PADDING, -1);
	        }
			return cachedStyle;
		} else {
			return DockData.END;
		}
	}
}

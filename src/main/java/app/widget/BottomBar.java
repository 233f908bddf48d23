package app.widget;

import app.common.Defaults;
import app.geom.Anchor;
import app.layout.FixedPlacement;
import app.layout.Layout;
import app.layout.Layouts;
import app.layout.Placement;
import app.layout.Placements;

final class BottomBar extends Widget {
	private FixedPlacement cachedStyle;
	
	/**
	 * The popup box owner.
	 */
	private PopupBox owner;
	
	BottomBar(PopupBox owner, String id) {
		super(id);
		this.owner = owner;
	}

	public final String getKind() {
		return "screenbottombar";
	}
	
	public final Layout getLayout() {
		return Layouts.DEFAULT;
	}

	public final Placement getPlacement() {
		if (owner.autoFocus) {
	        if (cachedStyle == null) {
	            cachedStyle = new FixedPlacement(
	            	Anchor.RIGHT_BOTTOM, Defaults.PADDING, -1);
	        }
			return cachedStyle;
		} else {
			return Placements.EMPTY;
		}
	}
}

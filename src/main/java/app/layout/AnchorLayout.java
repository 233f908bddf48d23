package app.layout;

import app.geom.Anchor;
import app.geom.Frame;
import app.widget.Widget;

/**
 * Places each child on its own: a child with AnchorData at its preferred size, where the data
 * puts it (kept inside the area); a child without layout data fills the area.
 */
public final class AnchorLayout extends Layout {
	public static final Layout INSTANCE = new AnchorLayout(Anchor.TOP_LEFT);

	/** The anchor of children whose AnchorData has none. */
	public final Anchor anchor;

	public AnchorLayout(Anchor anchor) {
		this.anchor = anchor;
	}

	public void arrange(Widget parent, int x, int y, int width, int height) {
		for (Widget child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!child.isVisible()) {
				continue;
			}
			final Frame f = child.layout(width);
			final LayoutData data = child.getDefaultLayout();
			if (!(data instanceof AnchorData)) {
				child.layout(x, y, width, height);
				continue;
			}
			final AnchorData place = (AnchorData) data;
			final Anchor a = place.anchor != null ? place.anchor : anchor;
			final int w = Math.min(f.width, width);
			final int h = Math.min(f.height, height);
			final int cx = place.x != -1 ? Math.max(0, Math.min(place.x, width - w))
					: a.getHorizontalOffset(width, w);
			final int cy = place.y != -1 ? Math.max(0, Math.min(place.y, height - h))
					: a.getVerticalOffset(height, h);
			child.layout(x + cx, y + cy, w, h);
		}
	}
}

package app.layout;

import app.geom.Anchor;

/**
 * A place in an AnchorLayout: at x, y when they are set (not -1), else where the anchor puts it.
 */
public final class AnchorData extends LayoutData {
	public static final AnchorData DEFAULT = new AnchorData(Anchor.FIT_HORIZONTAL);

	public final Anchor anchor;
	public int x;
	public int y;

	public AnchorData(Anchor anchor) {
		this(anchor, -1, -1);
	}

	public AnchorData(Anchor anchor, int x, int y) {
		this.anchor = anchor;
		this.x = x;
		this.y = y;
	}
}

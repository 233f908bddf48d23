package app.widget;

import app.geom.Anchor;
import app.geom.Frame;
import app.geom.Point;
import app.layout.AnchorLayout;
import app.layout.Layout;

/**
 * A widget that holds text. Its children (runs of text) flow in lines that wrap, getMetrics().x
 * apart; the lines are aligned by the anchor of its AnchorLayout (else by its own anchor).
 */
public class Container extends Widget {
	private static final Point NO_SPACING = new Point();

	protected String text;

	public Container(String tagName) {
		super(tagName);
	}

	public Container setText(String text) {
		this.text = text;
		invalidate();
		return this;
	}

	/**
	 * Sets how fast a run scrolls text that does not fit (pixels a frame); only runs scroll.
	 */
	public void setIndent(int speed) {
	}

	/**
	 * @return the spacing between runs (x) and between lines (y).
	 */
	public Point getMetrics() {
		return NO_SPACING;
	}

	/** Drops the runs, so that they are made again from the text. */
	public void refresh() {
		reset();
		super.refresh();
	}

	protected Frame measureChildren(int max) {
		return flow(0, 0, max, null);
	}

	protected void arrangeChildren(int x, int y, int width, int height) {
		final Layout style = getDefaultStyle();
		final Anchor align = style instanceof AnchorLayout ? ((AnchorLayout) style).anchor : getAnchor();
		flow(x, y + align.getVerticalOffset(height, flow(0, 0, width, null).height), width, align);
	}

	// breaks the runs into lines max wide; with an anchor, places them at (x, y)
	private Frame flow(int x, int y, int max, Anchor align) {
		final Point gap = getMetrics();
		final Frame size = new Frame(this);
		Widget line = getFirstChild();
		while (line != null) {
			int lineWidth = -gap.x;
			int lineHeight = 0;
			Widget end = line;
			for (; end != null; end = end.nextSibling) {
				if (end.isVisible()) {
					final Frame f = end.layout(max);
					if (lineHeight > 0 && lineWidth + gap.x + f.width > max) {
						break;
					}
					lineWidth += gap.x + f.width;
					lineHeight = Math.max(lineHeight, Math.max(f.height, 1));
				}
			}
			if (align != null) {
				int left = x + align.getHorizontalOffset(max, lineWidth);
				for (Widget run = line; run != end; run = run.nextSibling) {
					if (run.isVisible()) {
						final Frame f = run.layout(max);
						run.layout(left, y + size.height, Math.min(f.width, max), f.height);
						left += f.width + gap.x;
					}
				}
			}
			size.width = Math.max(size.width, lineWidth);
			size.height += lineHeight + (end != null ? gap.y : 0);
			line = end;
		}
		return size;
	}
}

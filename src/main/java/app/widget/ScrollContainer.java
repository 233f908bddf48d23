package app.widget;

import app.layout.BoxLayout;
import app.layout.Layout;

/**
 * The scrolled content of a ScrollPane: its children stacked at their full size.
 */
final class ScrollContainer extends Widget {
	private final ScrollPane owner;
	// its own instance: the pane sets its direction
	private final BoxLayout layout = new BoxLayout(false);

	ScrollContainer(ScrollPane owner, String tagName) {
		super(tagName);
		this.owner = owner;
	}

	public Layout getDefaultStyle() {
		return layout;
	}

	/** Removes the children but the pane's edges. */
	public void reset() {
		synchronized (LOCK) {
			Widget child = getFirstChild();
			while (child != null) {
				final Widget next = child.nextSibling;
				if (!owner.isEdge(child)) {
					child.remove();
				}
				child = next;
			}
		}
	}
}

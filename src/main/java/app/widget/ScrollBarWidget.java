package app.widget;

/**
 * The scroll bar of a ScrollPane: under the content when the pane scrolls sideways, else along
 * the right edge of the content.
 */
final class ScrollBarWidget extends ScrollBar {
	private final ScrollPane owner;

	ScrollBarWidget(ScrollPane owner, String tagName) {
		super(tagName);
		this.owner = owner;
	}

	public void layout(int x, int y, int width, int height) {
		if (horizontal) {
			super.layout(x, y, width, height);
		} else {
			final Widget content = owner.content;
			super.layout(content.getX() + content.getWidth() - THICKNESS, content.getY(), THICKNESS,
					content.getHeight());
		}
	}
}

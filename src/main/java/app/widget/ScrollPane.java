/*
 * Scrollable viewport around an inner content container, with an optional scroll bar and, by
 * default, two focusable edge widgets added to the content. Each layout measures the content at
 * full size, clamps the stored offsets to the new sizes, and pushes them into the container's
 * scroll position and the bar. Primary fields always hold the horizontal axis and secondary fields
 * the vertical. The orientation chooses which axis focus scrolling, pointer dragging and the bar
 * follow.
 */
package app.widget;

import app.layout.BoxLayout;
import app.layout.Layout;
import app.layout.ListLayout;
import app.common.Booleans;
import app.geom.Frame;
import util.MathUtil;

public class ScrollPane extends Widget {
	protected final Widget content;
	private final ScrollBar scrollBar;
	private boolean hasEdges = false, horizontal, showScrollBar, autoScroll = false, contentChanged = false;
	private FocusableWidget startEdge = null, endEdge = null;
	/**
	 * The pointer position and both offsets are recorded on action 20; drag action 22 computes new
	 * offsets relative to them.
	 */
	private int primaryOffset = 0, secondaryOffset = 0, primaryViewport, secondaryViewport, primaryContent, secondaryContent, scrollStep, pressX = 0, pressY = 0, pressOffsetPrimary = 0, pressOffsetSecondary = 0;
	public ScrollPane() {
		this("scrollpane");
	}
	private ScrollPane(final String tagName) {
		this(tagName, true);
	}
	public ScrollPane(final String tagName, final boolean withEdges) {
		super(tagName);
		content = new ScrollContainer(this, "scrollpanecontainer");
		super.add(content);
		hasEdges = withEdges;
		// The two edge widgets are empty and focusable; isEdge recognises them.
		if (withEdges) {
			startEdge = new FocusableWidget();
			endEdge = new FocusableWidget();
			content.add(startEdge);
			content.add(endEdge);
		}
		scrollBar = new ScrollBarWidget(this, "scrollpanescrollbar");
		setShowScrollBar(true);
		// Starts vertical, which also resets both offsets to 0.
		setOrientation(false);
	}
	public final boolean setAttribute(final String attribute, final String value) {
		if ("horizontal".equals(attribute)) {
			setOrientation(Booleans.parse(value));
			return true;
		} else if ("showscrollbar".equals(attribute)) {
			setShowScrollBar(Booleans.parse(value));
			return true;
		} else if ("autoscroll".equals(attribute)) {
			autoScroll = Booleans.parse(value);
			return true;
		} else {
			return super.setAttribute(attribute, value);
		}
	}
	public final Widget getPart(final String type) {
		if ("scrollpanecontainer".equals(type)) {
			return content;
		}
		if ("scrollpanescrollbar".equals(type)) {
			return scrollBar;
		}
		return super.getPart(type);
	}
	public final Layout getDefaultStyle() {
		return ListLayout.INSTANCE;
	}
	// the content's box is the viewport; the content is measured at its full size
	public final void layout(final int x, final int y, final int width, final int height) {
		super.layout(x, y, width, height);
		final Frame size = content.layout(content.getWidth());
		primaryViewport = content.getWidth();
		secondaryViewport = content.getHeight();
		primaryContent = size.width;
		secondaryContent = size.height;
		// Smooth-scroll step is a quarter of the viewport along the orientation, at least 1: a
		// 200-pixel vertical viewport gives 50, a 3-pixel one gives 1.
		scrollStep = Math.max(1, (horizontal ? primaryViewport : secondaryViewport) / 4);
		// Reapplying the old offsets clamps them, so shrinking content cannot leave the view past
		// its end.
		setPrimaryOffset(primaryOffset);
		setSecondaryOffset(secondaryOffset);
		updateScrollBar();
	}
	public final void setOrientation(final boolean horizontal) {
		this.horizontal = horizontal;
		primaryOffset = secondaryOffset = 0;
		scrollBar.setOrientation(horizontal);
		((BoxLayout)content.getDefaultStyle()).horizontal = horizontal;
		content.invalidate();
	}
	public final void setShowScrollBar(final boolean showScrollBar) {
		// The parent checks keep the bar from being added twice or removed when absent.
		if ((this.showScrollBar = showScrollBar)) {
			if (scrollBar.parent != this) {
				super.add(scrollBar);
			}
		} else {
			if (scrollBar.parent == this) {
				scrollBar.remove();
			}
		}
	}
	public final boolean isEdge(final Widget widget) {
		if (widget != null && (widget == startEdge || widget == endEdge)) {
			return true;
		}
		return false;
	}
	protected final Widget getContentView() {
		return content;
	}
	// returns whether the offset changed or the content fits the viewport
	private boolean setPrimaryOffset(final int offset) {
		if (primaryContent <= primaryViewport) {
			primaryOffset = 0;
			return true;
		}
		final int prevOffset = primaryOffset;
		// Clamped to 0..content minus viewport: with content 500 and viewport 200, a request of
		// 350 stays 350, 400 becomes 300 and -20 becomes 0.
		primaryOffset = Math.max(
				0,
				Math.min(
						primaryContent - primaryViewport,
						offset));
		if (prevOffset != primaryOffset) {
			return true;
		}
		return false;
	}
	/**
	 * Same clamping rule as setPrimaryOffset, for the vertical axis.
	 */
	private boolean setSecondaryOffset(final int offset) {
		if (secondaryContent <= secondaryViewport) {
			secondaryOffset = 0;
			return true;
		}
		final int prevOffset = secondaryOffset;
		secondaryOffset = Math.max(
				0,
				Math.min(
						secondaryContent - secondaryViewport,
						offset));
		if (prevOffset != secondaryOffset) {
			return true;
		}
		return false;
	}
	public final void onWidgetRemoved(final Widget widget) {
		super.onWidgetRemoved(widget);
		if (widget != this && widget != scrollBar) {
			contentChanged = true;
		}
	}
	/**
	 * Sums the widget's position and its ancestors' positions up to the content container, minus
	 * the content's leading inset; a widget outside that tree is never in view. Any overlap with
	 * the viewport counts, and so does a start exactly at its far edge. With offset 100 and
	 * viewport 200, a 50-high widget at 60 or 300 is in view, but one at 301 is not.
	 */
	public final boolean isInView(final Widget widget) {
		if (widget == null) {
			return false;
		}
		int widgetOffset;
		Widget w;
		if (horizontal) {
			widgetOffset = widget.getX() - content.getInsets().left;
			w = widget.parent;
			while (w != null && w != content) {
				widgetOffset += w.getX();
				w = w.parent;
			}
			if (w == null) {
				return false;
			}
			if (widgetOffset < primaryOffset) {
				if (widgetOffset + widget.getWidth() > primaryOffset) {
					return true;
				} else {
					return false;
				}
			} else if (widgetOffset > primaryOffset + primaryViewport) {
				return false;
			} else {
				return true;
			}
		} else {
			widgetOffset = widget.getY() - content.getInsets().top;
			w = widget.parent;
			while (w != null && w != content) {
				widgetOffset += w.getY();
				w = w.parent;
			}
			if (w == null) {
				return false;
			}
			if (widgetOffset < secondaryOffset) {
				if (widgetOffset + widget.getHeight() > secondaryOffset) {
					return true;
				} else {
					return false;
				}
			} else if (widgetOffset > secondaryOffset + secondaryViewport) {
				return false;
			} else {
				return true;
			}
		}
	}
	/**
	 * Moves the offset along the orientation just enough to show the widget: to the widget's start
	 * if it lies before the view, or until its end meets the viewport end if it runs past. When
	 * smooth and the distance exceeds scrollStep, it moves one step and returns false so the
	 * caller can repeat. With offset 0, viewport 200 and step 50, a 40-high widget at 300 moves
	 * the offset to 50 with smooth, or straight to 140 without. A widget outside the content gives
	 * false.
	 */
	public final boolean scrollIntoView(final Widget widget, boolean smooth) {
		if (widget == null) {
			return false;
		}
		int contentOffset;
		Widget w;
		boolean done = true;
		if (horizontal) {
			// Smooth stepping is turned off while the viewport has no size.
			smooth &= primaryViewport > 0;
			contentOffset = widget.getX() - content.getInsets().left;
			for (w = widget.parent; w != null
					&& w != content; w = w.parent) {
				contentOffset += w.getX();
			}
			if (w == null) {
				return false;
			} else if (contentOffset < primaryOffset) {
				if (primaryOffset - contentOffset > scrollStep
						&& smooth) {
					done = false;
					setPrimaryOffset(primaryOffset - scrollStep);
				} else {
					setPrimaryOffset(contentOffset);
				}
			} else if (primaryOffset + primaryViewport < contentOffset
					+ widget.getWidth()) {
				if (contentOffset + widget.getWidth() - (primaryOffset + primaryViewport) > scrollStep
						&& smooth) {
					done = false;
					setPrimaryOffset(primaryOffset + scrollStep);
				} else {
					setPrimaryOffset(contentOffset + widget.getWidth() - primaryViewport);
				}
			}
		} else {
			smooth &= secondaryViewport > 0;
			contentOffset = widget.getY() - content.getInsets().top;
			for (w = widget.parent; w != null
					&& w != content; w = w.parent) {
				contentOffset += w.getY();
			}
			if (w == null) {
				return false;
			} else if (contentOffset < secondaryOffset) {
				if (secondaryOffset - contentOffset > scrollStep
						&& smooth) {
					done = false;
					setSecondaryOffset(secondaryOffset - scrollStep);
				} else {
					setSecondaryOffset(contentOffset);
				}
			} else if (secondaryOffset + secondaryViewport < contentOffset
					+ widget.getHeight()) {
				if (contentOffset + widget.getHeight() - (secondaryOffset + secondaryViewport) > scrollStep
						&& smooth) {
					done = false;
					setSecondaryOffset(secondaryOffset + scrollStep);
				} else {
					setSecondaryOffset(contentOffset + widget.getHeight() - secondaryViewport);
				}
			}
		}
		updateScrollBar();
		return done;
	}
	public final Widget add(final Widget widget) {
		content.insertChild(widget, content.getLastChild(), !hasEdges);
		return this;
	}
	public final void reset() {
		content.reset();
	}
	/**
	 * Both offsets always go to the content's scroll position, even when the bar is hidden. The
	 * bar's value is offset over scrollable range and its extent is viewport over content size,
	 * and the bar is skipped while the content size is 0.
	 */
	private void updateScrollBar() {
		content.scrollX = primaryOffset;
		content.scrollY = secondaryOffset;
		content.markDirty(true);
		if (horizontal) {
			if (primaryContent == 0) {
				return;
			}
			scrollBar.setValue(MathUtil.ratio
					(primaryOffset, primaryContent
							- primaryViewport));
			scrollBar.setExtent(MathUtil.ratio
					(primaryViewport, primaryContent));
		} else {
			if (secondaryContent == 0) {
				return;
			}
			scrollBar.setValue(MathUtil.ratio
					(secondaryOffset, secondaryContent
							- secondaryViewport));
			scrollBar.setExtent(MathUtil.ratio
					(secondaryViewport, secondaryContent));
		}
	}
	public final boolean handlePointer(final byte action, final int screenX, final int screenY) {
		switch (action) {
		case 22:
			if (horizontal) {
				// The offset moves twice as far as the pointer, opposite to it, from the offset at
				// press: a press at y 100 with offset 40 dragged to y 80 gives 80. Returns false
				// only when content overflows and the clamped offset did not change.
				if (setPrimaryOffset(pressOffsetPrimary - (screenX - pressX << 1))) {
					updateScrollBar();
					return true;
				}
				return false;
			}
			if (setSecondaryOffset(pressOffsetSecondary - (screenY - pressY << 1))) {
				updateScrollBar();
				return true;
			}
			return false;
		case 20:
			pressX = screenX;
			pressY = screenY;
			pressOffsetPrimary = primaryOffset;
			pressOffsetSecondary = secondaryOffset;
			return true;
		default:
			return super.handlePointer(action, screenX, screenY);
		}
	}
}

/*
 * Root widget that holds at most one current screen as a child, a popup layer painted and searched
 * after the screen's tree, and a drag layer that floats a dragged widget inside the popup layer.
 * Focus handlers are kept on a stack whose last element is the active one. When the stack is
 * empty, the active handler is the one from the last added child that supplied a default handler.
 * Layout and layout-change calls go on to the popup layer after the desktop's own handling.
 */
package app.widget;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;

import app.core.Controller;
import app.core.input.FocusHandler;
import app.geom.Color;
import app.geom.Insets;
import app.layout.AnchorData;
import app.layout.AnchorLayout;
import app.layout.Layout;
import app.layout.LayoutData;
import app.transition.Transition;

public final class Desktop extends Widget {
	/**
	 * Layout data shared with the drag layer, which rewrites its x and y to centre the dragged
	 * widget on the pointer.
	 */
	final AnchorData surfaceStyle = new AnchorData(null, -1, -1);
	/**
	 * Pushed focus handlers; each appears at most once and the last element receives input.
	 */
	private final Stack historyStack = new Stack();
	/**
	 * Fallback handler taken from the most recently added child that supplied one; cleared
	 * whenever any child is detached.
	 */
	private FocusHandler focusHandler = null;
	final PopupLayer popupLayer = new PopupLayer(this);
	private Screen currentScreen;
	private final DragLayer dragLayer = new DragLayer(this);
	public Desktop() {
		super("desktop");
	}
	public final void layout(int x, int y, int width, int height) {
		super.layout(x, y, width, height);
		popupLayer.layout(x, y, width, height);
	}
	public final boolean isDesktop() {
		return true;
	}
	public final Desktop getDesktop() {
		return this;
	}
	public final Screen getScreen() {
		return currentScreen;
	}
	/**
	 * Setting the current screen again does nothing. Otherwise the old screen and all menu popups
	 * are removed first. A transition starts only when one screen replaces another, not when the
	 * first screen is set or the screen is cleared.
	 */
	public final void setScreen(final Screen screen) {
		if (currentScreen == screen) {
			return;
		}
		if (currentScreen != null) {
			currentScreen.remove();
		}
		Menu.removeMenuPopups();
		final Transition transition;
		if (screen != null
				&& (transition = screen.getTransition()) != null
				&& currentScreen != null) {
			Controller.getInstance().startTransition(transition);
		}
		currentScreen = screen;
		if (currentScreen != null) {
			// Uses super.add because this class's add ignores its argument, so screens enter only
			// through this method.
			super.add(currentScreen);
		}
	}
	public final Widget findWidget(final String id) {
		Widget widget;
		if ((widget = super.findWidget(id)) != null) {
			return widget;
		}
		if ((widget = popupLayer.findWidget(id)) != null) {
			return widget;
		}
		return null;
	}
	public final FocusHandler getDefaultHandler() {
		return null;
	}
	public final FocusHandler getCurrentHandler() {
		if (historyStack.isEmpty()) {
			return focusHandler;
		}
		return (FocusHandler)historyStack.lastElement();
	}
	/**
	 * A handler already on the stack is not pushed again; a newly pushed handler with nothing
	 * focused focuses its first widget.
	 */
	public final void pushHandler(final FocusHandler handler) {
		if (handler != null && !historyStack.contains(handler)) {
			historyStack.push(handler);
			if (handler.getFocused() == null) {
				handler.focusFirst();
			}
		}
	}
	public final void popHandler(final FocusHandler handler) {
		// Removes the handler wherever it sits in the stack, not only from the top.
		historyStack.removeElement(handler);
	}
	public final Layout getDefaultStyle() {
		return AnchorLayout.INSTANCE;
	}
	public final LayoutData getDefaultLayout() {
		return null;
	}
	public final Insets getMargin() {
		return Widget.DEFAULT_MARGIN;
	}
	public final Insets getBorder() {
		return Widget.DEFAULT_BORDER;
	}
	public final Insets getPadding() {
		return Widget.DEFAULT_PADDING;
	}
	public final void startDrag(final Widget widget, final int screenX, final int screenY) {
		if (widget != null) {
			dragLayer.startDrag(widget, screenX, screenY);
		}
	}
	public final Widget getDraggedWidget() {
		return dragLayer.getFirstChild();
	}
	/**
	 * Ends a drag. With reattachToParent and a known source parent, the dragged widget goes back
	 * to that parent; otherwise any dragged widget is removed. Returns the dragged widget, or null
	 * if nothing was being dragged.
	 */
	public final Widget closeTopWidget(final boolean reattachToParent) {
		final Widget top = dragLayer.getFirstChild();
		final Widget below = dragLayer.getSourceParent();
		if (reattachToParent && below != null) {
			below.add(top);
		} else if (top != null) {
			top.remove();
		}
		return top;
	}
	public final void addPopupWidget(final Widget widget) {
		popupLayer.add(widget);
	}
	/**
	 * Matches popups by tag name, not id. The sibling link is read before removal so the walk
	 * continues from the widget that followed the removed one.
	 */
	public final void removePopupsNamed(final String id) {
		Widget next;
		Widget widget = popupLayer.getFirstChild();
		while (widget != null) {
			if (id.equals(widget.getTagName())) {
				next = widget.nextSibling;
				widget.remove();
				widget = next;
			} else {
				widget = widget.nextSibling;
			}
		}
	}
	public final Widget add(final Widget widget) {
		return null;
	}
	/**
	 * Clears focus on the active handler before the stack is emptied, then drops the current
	 * screen.
	 */
	public final void reset() {
		final FocusHandler handler = this.getCurrentHandler();
		if (handler != null) {
			handler.setFocus(null);
		}
		historyStack.removeAllElements();
		setScreen(null);
	}
	public final void onWidgetRemoved(final Widget removedWidget) {
		super.onWidgetRemoved(removedWidget);
		Controller.getInstance().requestRepaint();
	}
	public final void onResume() {
		onLayoutChanged();
	}
	protected final void onLayoutChanged() {
		super.onLayoutChanged();
		popupLayer.onLayoutChanged();
	}
	protected final void repaintArea(final int x, final int y, final int width,
			final int height) {
		Controller.getInstance().repaintArea(x, y, width, height);
	}
	public final void paint(final Graphics graphics) {
		// With no background set, the whole desktop is first filled white.
		if (getBackground() == null) {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paint(graphics);
		// When the topmost popup supplies an overlay color, the area behind the popups is hatched
		// with diagonal lines two pixels apart. For a 240x320 desktop, end is 320 and dimension is
		// 240. The first loop draws lines from (x,0) to (0,x) for even x below 320. The second
		// continues from x = 320 with lines from (320,y) to (y,320) for even y below 240.
		if (popupLayer.getLastChild() != null) {
			final Color color = popupLayer.getLastChild().getOverlayColor();
			if (color != null) {
				int x;
				int y;
				final int end = Math.max(getWidth(), getHeight());
				final int dimension = Math.min(getWidth(), getHeight());
				graphics.setColor(color.getRgb());
				// diagonal hatching over the whole desktop
				for (x = 0; x < end; x += 2) {
					graphics.drawLine(x, 0, 0, x);
				}
				for (y = 0; y < dimension; y += 2) {
					graphics.drawLine(x, y, y, x);
				}
			}
		}
		popupLayer.paint(graphics);
	}
	public final void paintContent(final Graphics graphics) {
		paintChildren(graphics);
	}
	/**
	 * Any added child that supplies a default handler replaces the fallback handler.
	 */
	protected final void onWidgetAdded(final Widget addedWidget) {
		final FocusHandler handler;
		if ((handler = addedWidget.getDefaultHandler()) != null) {
			focusHandler = handler;
		}
	}
	/**
	 * Clears the fallback no matter which child was detached.
	 */
	protected final void onWidgetDetached(final Widget removedWidget) {
		focusHandler = null;
	}
}

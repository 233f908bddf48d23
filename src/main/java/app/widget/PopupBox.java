/*
 * Popup control built from a top bar holding a content container, plus a bottom bar created on
 * demand for up to two menu items. Widgets added to the box go into the content container, and
 * setContent replaces that container's contents with a text area or a given widget. Its focus loop
 * is the default handler and is refocused after layout changes. Attaching schedules a timeout
 * ticker when a timeout is set; detaching optionally cleans up, then activates and refreshes the
 * controller.
 */
package app.widget;

import javax.microedition.lcdui.Image;

import app.core.Controller;
import app.core.input.FocusHandler;
import app.geom.Anchor;
import app.geom.Color;
import app.geom.Insets;
import app.geom.Point;
import app.layout.AnchorData;
import app.layout.AnchorLayout;
import app.layout.DockLayout;
import app.layout.Layout;
import app.layout.LayoutData;
import app.layout.ListLayout;
import app.common.Booleans;
import ui.tick.Ticker;

public final class PopupBox extends Control {
	/**
	 * One instance, shared by all popup boxes, returned for the layout-data attribute.
	 */
	private static final LayoutData layoutData = new AnchorData(Anchor.FIT_HORIZONTAL);
	/**
	 * -1 means no timeout; any other value makes attaching schedule a TimeoutTicker.
	 */
	private int timeout;
	private final FocusHandler focusLoop;
	private Widget bottomBar;
	private final Widget body;
	private final Widget menuContainer;
	private boolean cleanupOnRemove;
	private MenuItem firstMenuItem, secondMenuItem;
	public boolean barsOnTop;
	public PopupBox() {
		super("popupbox");
		timeout = -1;
		cleanupOnRemove = false;
		barsOnTop = false;
		body = new TopBar(this);
		// Must use super.add: the overriding add forwards to menuContainer, which is still null at
		// this point.
		super.add(body);
		menuContainer = new AttributeDelegate(this);
		body.add(menuContainer);
		focusLoop = new KeyEventHandler(this, this, false);
	}
	public final Widget getPart(final String type) {
		if ("popupboxbottombar".equals(type)) {
			return getBottomBar();
		}
		if ("popupboxfirstmenuitem".equals(type)) {
			return getFirstMenuItem();
		}
		if ("popupboxsecondmenuitem".equals(type)) {
			return getSecondMenuItem();
		}
		return super.getPart(type);
	}
	public final boolean setAttribute(final String attribute, final String value) {
		if ("focusloop".equals(attribute)) {
			focusLoop.setLoop(Booleans.parse(value));
			return true;
		}
		if ("cleanupwhenremoved".equals(attribute)) {
			cleanupOnRemove = Booleans.parse(value);
			return true;
		}
		if ("barsontop".equals(attribute)) {
			barsOnTop = Booleans.parse(value);
			invalidate();
			return true;
		}
		return super.setAttribute(attribute, value);
	}
	/**
	 * Created on first request and added with super.add, so it sits beside the body rather than
	 * inside the content container.
	 */
	private Widget getBottomBar() {
		if (bottomBar == null) {
			bottomBar = new BottomBar(this, "popupboxbottombar");
			super.add(bottomBar);
		}
		return bottomBar;
	}
	public final FocusHandler getDefaultHandler() {
		return focusLoop;
	}
	public final boolean isTraversable() {
		return false;
	}
	protected final Object getAttribute(final String attribute) {
		if ("layout".equals(attribute)) {
			return AnchorLayout.INSTANCE;
		}
		if ("layout-data".equals(attribute)) {
			return layoutData;
		}
		return super.getAttribute(attribute);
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
	public final Anchor getAnchor() {
		return Widget.DEFAULT_ANCHOR;
	}
	public final Point getOrigin() {
		return Widget.DEFAULT_ORIGIN;
	}
	/**
	 * barsontop switches between dock and list layout; setting that attribute invalidates the box
	 * so the change takes effect.
	 */
	public final Layout getDefaultStyle() {
		if (barsOnTop) {
			return DockLayout.INSTANCE;
		}
		return ListLayout.INSTANCE;
	}
	public final LayoutData getDefaultLayout() {
		return AnchorData.DEFAULT;
	}
	public final Color getBackground() {
		return null;
	}
	public final Image[] getBackgroundImages() {
		return null;
	}
	public final void setTimeout(final int timeout) {
		this.timeout = timeout;
	}
	public final int getTimeout() {
		return timeout;
	}
	/**
	 * Old content is reset first. Null, or content that is neither a String nor a Widget, leaves
	 * the container empty.
	 */
	public final void setContent(final Object content) {
		menuContainer.reset();
		if (content instanceof String) {
			menuContainer.add((new TextArea())
					.setText((String)content));
		} else {
			if (content instanceof Widget) {
				menuContainer.add((Widget)content);
			}
		}
	}
	protected final void onLayoutChanged() {
		super.onLayoutChanged();
		final Widget focus = focusLoop.getFocused();
		// Focus moves to the first item when nothing is focused or the focused widget is no longer
		// visible.
		if (focus == null || !focus.isVisible()) {
			focusLoop.focusFirst();
		}
	}
	public final Widget add(final Widget widget) {
		return menuContainer.add(widget);
	}
	/**
	 * Key code 64 selects the first item, or 32 when soft keys are swapped; any other code selects
	 * the second. A missing or hidden item gives null, and the first-item key never falls back to
	 * the second.
	 */
	public final Link getActiveItem(final int keyCode) {
		if (Controller.softKeysSwapped && keyCode == 32 || !Controller.softKeysSwapped && keyCode == 64) {
			if (firstMenuItem != null && firstMenuItem.isVisible()) {
				return firstMenuItem;
			}
		} else if (secondMenuItem != null && secondMenuItem.isVisible()) {
			return secondMenuItem;
		}
		return null;
	}
	/**
	 * Created on first request; building it also builds the bottom bar if needed.
	 */
	public final Link getFirstMenuItem() {
		if (firstMenuItem == null) {
			firstMenuItem = new MenuItem(this, "popupboxfirstmenuitem", true);
			getBottomBar().add(firstMenuItem);
		}
		return firstMenuItem;
	}
	public final Link getSecondMenuItem() {
		if (secondMenuItem == null) {
			secondMenuItem = new MenuItem(this, "popupboxsecondmenuitem", false);
			getBottomBar().add(secondMenuItem);
		}
		return secondMenuItem;
	}
	protected final void onAttached(final Widget widget) {
		if (timeout != -1) {
			Ticker.instance.schedule(new TimeoutTicker(this));
		}
	}
	/**
	 * Cleanup runs only when cleanupwhenremoved was set; activate and refresh run on every detach.
	 */
	protected final void onDetached(final Widget removedWidget) {
		if (cleanupOnRemove) {
			cleanup();
		}
		activate();
		Controller.getInstance().refresh();
	}
}

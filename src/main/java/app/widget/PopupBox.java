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
	private static final LayoutData layoutData = new AnchorData(Anchor.FIT_HORIZONTAL);
	private int activeIndex;
	private final FocusHandler focusLoop;
	private Widget bottomBar;
	private final Widget body;
	private final Widget menuContainer;
	private boolean cleanupOnRemove;
	private MenuItem firstMenuItem, secondMenuItem;
	public boolean autoFocus;
	public PopupBox() {
		super("popupbox");
		activeIndex = -1;
		cleanupOnRemove = false;
		autoFocus = false;
		body = new TopBar(this);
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
		boolean b;
		if ("focusloop".equals(attribute)) {
			focusLoop.setLoop(Booleans.parse(value));
			return true;
		}
		if ("cleanupwhenremoved".equals(attribute)) {
			b = Booleans.parse(value);
			cleanupOnRemove = b;
			return true;
		}
		if ("barsontop".equals(attribute)) {
			b = Booleans.parse(value);
			autoFocus = b;
			invalidate();
			return true;
		}
		return super.setAttribute(attribute, value);
	}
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
	public final Layout getDefaultStyle() {
		if (autoFocus) {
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
	public final void setActiveIndex(final int activeIndex) {
		this.activeIndex = activeIndex;
	}
	public final int getTimeout() {
		return activeIndex;
	}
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
		final Widget focus;
		if ((focus = focusLoop.getFocused()) == null || focus != null
				&& !focus.isVisible()) {
			focusLoop.focusFirst();
		}
	}
	public final Widget add(final Widget widget) {
		return menuContainer.add(widget);
	}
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
		if (activeIndex != -1) {
			Ticker.instance.schedule(new TimeoutTicker(this));
		}
	}
	protected final void onDetached(final Widget removedWidget) {
		if (cleanupOnRemove) {
			cleanup();
		}
		activate();
		Controller.getInstance().refresh();
	}
}

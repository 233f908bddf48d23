/*
 * Menu link that builds its popup menu part lazily and opens it at its own lower-right screen
 * corner. A menu inside another menu's popup finds its depth through that popup's owning menu.
 * Opening a top-level menu first removes all desktop popups tagged menupopup, while opening a
 * nested one keeps its ancestors open. closeAll walks up to the top-level menu and closes that
 * menu's popup.
 */
package app.widget;

import app.core.Controller;

public class Menu extends Link {
	protected PopupMenu popup;
	public Menu() {
		this("menu");
	}
	public Menu(final String tagName) {
		super(tagName);
	}
	public final Widget getPart(final String type) {
		if ("menupopup".equals(type)) {
			if (popup == null) {
				popup = new PopupMenu(this);
			}
			return popup;
		}
		return super.getPart(type);
	}
	// nesting level of this menu inside other menus' popups
	private int depth() {
		// For example, a menu inside a top-level menu's popup has depth 1.
		if (parent instanceof PopupMenu) {
			return ((PopupMenu)parent).menu.depth() + 1;
		}
		return 0;
	}
	public void openPopup() {
		this.openPopupAt(this.getScreenX() + this.getWidth(), this.getScreenY() + this.getHeight());
	}
	public final void openPopupAt(final int x, final int y) {
		if (this.depth() == 0) {
			removeMenuPopups();
		}
		// Before getPart has created the popup, nothing opens.
		if (popup != null) {
			popup.show(getDesktop(), x, y);
		}
	}
	public final void closePopup() {
		if (popup != null) {
			popup.close();
		}
	}
	public void closeAll() {
		if (parent == null || !(parent instanceof PopupMenu)) {
			this.closePopup();
			return;
		}
		((PopupMenu)parent).menu.closeAll();
	}
	protected static void removeMenuPopups() {
		Controller.getInstance().getDesktop().removePopupsNamed("menupopup");
	}
	public final void cleanup() {
		super.cleanup();
		this.closePopup();
		if (popup != null) {
			popup.cleanup();
		}
	}
	/**
	 * Drops the popup, so the next getPart builds a new one.
	 */
	public final void reset() {
		super.reset();
		if (popup != null) {
			popup.reset();
			popup = null;
		}
	}
	/**
	 * A menu with a popup part consumes activation and opens the popup only if it isn't attached.
	 * Without a popup part it behaves as a plain link.
	 */
	public boolean activate() {
		if (popup != null) {
			if (popup.parent == null) {
				this.openPopup();
			}
			return true;
		}
		return super.activate();
	}
}

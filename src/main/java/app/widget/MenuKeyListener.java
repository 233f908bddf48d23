/*
 * Key and pointer handler for a popup menu. Key codes 4 and 256 under actions 10 or 12 close
 * menus, and key code 8 opens the nearest menu among the focused widget's siblings. Other keys go
 * to the base handler and then to dispatchKey. An unhandled pointer action 21 closes the menu.
 */
package app.widget;

import app.core.input.FocusHandler;

final class MenuKeyListener extends FocusHandler {
	private PopupMenu popupMenu;
	MenuKeyListener(final PopupMenu popupMenu, final Widget widget, final boolean focusLoop) {
		super(widget, true);
		this.popupMenu = popupMenu;
	}
	public final boolean handleKey(final byte action, final int keyCode) {
		switch (action) {
		case 10:
		case 12:
			switch (keyCode) {
			case 4:
			case 256:
				closeMenu();
				return true;
			case 8:
				// open the nearest submenu, looking forward first, then backward
				Widget child = focused;
				while (child != null) {
					if (child instanceof Menu) {
						setFocus(child);
						((Menu)child).activate();
						return true;
					}
					child = child.nextSibling;
				}
				// Reached only when no menu lies at or after the focused widget; the key counts as
				// handled even if this backward search finds none.
				child = focused;
				while (child != null) {
					if (child instanceof Menu) {
						setFocus(child);
						((Menu)child).activate();
						break;
					}
					child = child.previousSibling;
				}
				return true;
			}
		}
		if (!super.handleKey(action, keyCode)) {
			return dispatchKey(action, keyCode);
		}
		return true;
	}
	public final boolean handlePointer(final byte action, final int screenX, final int screenY) {
		final boolean handled = super.handlePointer(action, screenX, screenY);
		if (action == 21 && !handled) {
			closeMenu();
			return true;
		}
		return handled;
	}
	/**
	 * With no owning menu, or an owning menu nested in another popup, the handler's root, cast to
	 * a popup menu, is closed. For a top-level owning menu, the whole chain closes through
	 * closeAll.
	 */
	private void closeMenu() {
		final PopupMenu rootPopup = (PopupMenu)root;
		if (this.popupMenu.menu == null
				|| this.popupMenu.menu.parent instanceof PopupMenu) {
			rootPopup.close();
		} else {
			this.popupMenu.menu.closeAll();
		}
	}
}

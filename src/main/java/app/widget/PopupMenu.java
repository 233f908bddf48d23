package app.widget;

import app.core.input.FocusHandler;
import app.layout.AnchorData;
import app.layout.LayoutData;

/**
 * The popup that lists the items (menus) of a Menu.
 */
final class PopupMenu extends Widget {
	/** The menu that owns this popup. */
	final Menu menu;
	private final FocusHandler handler = new MenuKeyListener(this, this, true);
	private final AnchorData place = new AnchorData(null);

	PopupMenu(Menu menu) {
		super("menupopup");
		this.menu = menu;
	}

	/**
	 * Shows the popup in the desktop's popup layer with its top left corner at (x, y), as far as
	 * it fits.
	 */
	void show(Desktop desktop, int x, int y) {
		place.x = x;
		place.y = y;
		desktop.addPopupWidget(this);
	}

	/** Closes this popup and those of its submenus. */
	void close() {
		for (Widget item = getFirstChild(); item != null; item = item.nextSibling) {
			if (item instanceof Menu) {
				((Menu) item).closePopup();
			}
		}
		remove();
	}

	public FocusHandler getDefaultHandler() {
		return handler;
	}

	public LayoutData getDefaultLayout() {
		return place;
	}
}

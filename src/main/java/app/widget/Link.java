package app.widget;

/**
 * A control in a menu: a menu item closes the open menu popups before it runs its action.
 */
public class Link extends Control {
	public Link(String tagName) {
		super(tagName);
	}

	public boolean activate() {
		if (parent instanceof PopupMenu) {
			Menu.removeMenuPopups();
		}
		return super.activate();
	}
}

package app.widget;

/**
 * A soft-key item of a PopupBox: it runs its action, then closes the popup.
 */
final class MenuItem extends Link {
	private final PopupBox owner;

	/**
	 * @param first the item of the first soft key (PopupBox.getActiveItem tells them apart)
	 */
	MenuItem(PopupBox owner, String tagName, boolean first) {
		super(tagName);
		this.owner = owner;
		// reached through its soft key, not by moving the focus
		focusable = false;
	}

	public boolean activate() {
		super.activate();
		owner.dismiss();
		return true;
	}
}

/*
 * Widget whose attribute lookups, inherited or not, are all answered by its owning PopupBox.
 */
package app.widget;

final class AttributeDelegate extends Widget {
	/**
	 * The popup box owner.
	 */
	private PopupBox owner;
	
	AttributeDelegate(PopupBox owner) {
		this.owner = owner;
	}

	protected final Object resolveAttribute(String attribute, boolean inherited) {
		return owner.resolveAttribute(attribute, inherited);
	}
}

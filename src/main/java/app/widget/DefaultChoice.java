/*
 * Stands in for a choice box's shown value. While the owner has a selected item, this widget
 * reports that item's anchor, origin and layout, and on a layout query it takes that item's
 * children into itself in place of any placeholder. With no selection it shows a localized "please
 * select" text run and records it in the owner as the placeholder.
 */
package app.widget;

import app.core.Controller;
import app.geom.Anchor;
import app.geom.Point;
import app.layout.Layout;

final class DefaultChoice extends Widget {
	private ChoiceBox owner;
	DefaultChoice(final ChoiceBox choiceBox, final String tagName) {
		super(tagName);
		owner = choiceBox;
	}
	public final Anchor getAnchor() {
		if (ChoiceBox.getSelected(owner) != null) {
			return ChoiceBox.getSelected(owner).getAnchor();
		}
		return super.getAnchor();
	}
	public final Point getOrigin() {
		if (ChoiceBox.getSelected(owner) != null) {
			return ChoiceBox.getSelected(owner).getOrigin();
		}
		return super.getOrigin();
	}
	public final Layout getDefaultStyle() {
		if (ChoiceBox.getSelected(owner) != null) {
			// Children are taken only while this widget is empty or still holds the placeholder;
			// clearing the owner's placeholder afterwards keeps later queries from taking them
			// again.
			if (getFirstChild() == null || getFirstChild() == ChoiceBox.getPlaceholder(owner)) {
				this.takeChildrenFrom(ChoiceBox.getSelected(owner));
				ChoiceBox.setPlaceholder(owner, null);
			}
			return ChoiceBox.getSelected(owner).getDefaultStyle();
		}
		if (getFirstChild() == null) {
			ChoiceBox.setPlaceholder(owner, (new TextRun()).setText(Controller.getText("PLEASE_SELECT")));
			this.add(ChoiceBox.getPlaceholder(owner));
		}
		return super.getDefaultStyle();
	}
}

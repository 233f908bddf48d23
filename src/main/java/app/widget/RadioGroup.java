/*
 * Choice list for a choice box that records the chosen radio button in the owner and then
 * dismisses the owner. It reports its tag name as radiogroup whatever name it was built with.
 */
package app.widget;

final class RadioGroup extends ChoiceItem {
	private ChoiceBox owner;
	RadioGroup(final ChoiceBox choiceBox, final String tagName) {
		super(tagName);
		owner = choiceBox;
	}
	public final String getTagName() {
		return "radiogroup";
	}
	public final void select(final RadioButton radioButton,
			final boolean useTransition) {
		// On a change, the previous button gets back the children the display took from it, if it
		// now has none. The display is invalidated and the box dismissed even when the same button
		// is picked again.
		if (radioButton != ChoiceBox.getSelected(owner)) {
			if (ChoiceBox.getSelected(owner) != null && ChoiceBox.getSelected(owner).getFirstChild() == null) {
				ChoiceBox.getSelected(owner).takeChildrenFrom(ChoiceBox.getDisplay(owner));
			}
			ChoiceBox.setSelected(owner, radioButton);
		}
		ChoiceBox.getDisplay(owner).invalidate();
		ChoiceBox.dismiss(owner);
		super.select(radioButton, useTransition);
	}
}

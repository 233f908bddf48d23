package app.widget;

import app.core.input.FocusHandler;

/**
 * A group of radio buttons of which one is picked.
 */
public class ChoiceItem extends Widget {
	public ChoiceItem(String tagName) {
		super(tagName);
	}

	/**
	 * The button was picked: the group's focus goes to it, so that it is where the list opens.
	 */
	public void select(RadioButton button, boolean useTransition) {
		final FocusHandler handler = getFocusHandler();
		if (handler != null) {
			handler.setFocus(button);
		}
		markDirty(true);
	}
}

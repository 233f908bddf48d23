/*
 * Screen used by a choice box, reporting the tag name screen. The first menu action, when the
 * desktop has an active handler, is sent to that handler as action 10 with key code 0x10; any
 * other menu action dismisses the choice box. Every menu action counts as handled.
 */
package app.widget;

import app.core.input.FocusHandler;

final class ScreenBar extends Screen {
	private ChoiceBox choiceBox;
	ScreenBar(final ChoiceBox choiceBox, final String tagName) {
		super(tagName);
		this.choiceBox = choiceBox;
	}
	public final String getTagName() {
		return "screen";
	}
	protected final boolean onMenuAction(final Menu selectedMenu, final boolean softKey,
			final boolean first) {
		FocusHandler handler;
		if (first
				&& (handler = getDesktop().getCurrentHandler()) != null) {
			handler.handleKey((byte)10, 0x10);
			return true;
		}
		ChoiceBox.dismiss(choiceBox);
		return true;
	}
}

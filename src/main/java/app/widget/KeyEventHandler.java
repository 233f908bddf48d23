/*
 * Focus handler for a PopupBox. When the base handler leaves a key unhandled, commands 10 and 12
 * with key code 32 or 64 activate the owner's item for that code. Every key is reported as
 * handled, whatever happened.
 */
package app.widget;

import app.core.input.FocusHandler;

final class KeyEventHandler extends FocusHandler {
	/**
	 * The popup box owner.
	 */
	private PopupBox owner;
	
	KeyEventHandler(PopupBox owner, Widget dispatcher, boolean lineInput) {
		super(dispatcher, false);
		this.owner = owner;
	}

	public final boolean handleKey(byte cmd, int keyCode) {
		if (!super.handleKey(cmd, keyCode)) {
			switch (cmd) {
				case 10:
				case 12: {
					if (keyCode == 32 || keyCode == 64) {
						// Activate the popup box's item for this key code
						Link elem = owner.getActiveItem(keyCode);
						if (elem != null) {
							elem.activate();
						}
						return true;
					}
					break;
				}
				default:
					break;
			}
		}
		return true;
	}
}

/*
 * Adds a fixed padding and a border to a focusable widget, and runs its "onaction" script through
 * Scripts when it is tapped or fire is pressed.
 */
package app.widget;

import javax.microedition.lcdui.Graphics;

import app.common.Defaults;
import app.event.Scripts;
import app.geom.Insets;

/**
 * An interactive widget with an action (the "onaction" attribute): fire or a tap runs it.
 */
public class Control extends FocusableWidget {
	private static final Insets PADDING = new Insets(Defaults.PADDING, Defaults.PADDING, Defaults.PADDING, Defaults.PADDING);

	private String action;

	public Control(String tagName) {
		super(tagName);
	}

	public boolean setAttribute(String name, String value) {
		if ("onaction".equals(name)) {
			action = value;
			return true;
		}
		return super.setAttribute(name, value);
	}

	public Insets getPadding() {
		return PADDING;
	}

	/**
	 * Runs the action.
	 *
	 * @return whether there was one.
	 */
	public boolean activate() {
		if (action == null) {
			return false;
		}
		Scripts.execute(Scripts.create(action, this));
		return true;
	}

	public boolean onKey(byte cmd, int keyChar, int keyCode) {
		// Only a tap (21) or a pressed fire (10 with 0x10) runs the action, and only on an
		// enabled, traversable control; repeated fire and other keys go to the superclass. The key
		// counts as used even when there is no action.
		if (enabled && isTraversable() && (cmd == 21 || cmd == 10 && keyCode == 0x10)) {
			super.onKey(cmd, keyChar, keyCode);
			activate();
			return true;
		}
		return super.onKey(cmd, keyChar, keyCode);
	}

	protected void paint(Graphics g) {
		g.setColor(hasState("hover") ? 0x0000FF : 0xC0C0C0);
		// The border is blue while the control has the "hover" state, else grey; the -1 keeps its
		// right and bottom edges inside the widget.
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		super.paint(g);
	}
}

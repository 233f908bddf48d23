/*
 * Holds a form field's text and edits it outside the widget tree. Activating it hands the display
 * to an lcdui TextBox seeded with the text, and commandAction, called by that box, copies the
 * box's string back on OK and returns the display to the controller.
 */
package app.widget;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import app.core.Controller;
import app.display.DisplayHolder;
import app.geom.Frame;

/**
 * Typed text for a form. Fire opens an lcdui TextBox; OK takes its text back.
 */
public final class TextField extends Control implements CommandListener {
	static final Command OK = new Command("OK", Command.OK, 1);
	static final Command CANCEL = new Command("Cancel", Command.CANCEL, 2);

	private String text = "";

	public TextField() {
		super("textfield");
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		markDirty(true);
	}

	public Object getValue() {
		return text;
	}

	/** Opens the TextBox. */
	public boolean activate() {
		// Capacity is 256 characters. The lcdui TextField is named in full because this class
		// shares its name.
		final TextBox box = new TextBox(null, text, 256, javax.microedition.lcdui.TextField.ANY);
		box.addCommand(OK);
		box.addCommand(CANCEL);
		box.setCommandListener(this);
		DisplayHolder.getDisplay().setCurrent(box);
		return true;
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == OK) {
			setText(((TextBox) displayable).getString());
		}
		// Cancel leaves the text unchanged but, like OK, gives the display back.
		DisplayHolder.getDisplay().setCurrent(Controller.getInstance());
	}

	protected Frame measureChildren(int max) {
		final Frame size = new Frame(this);
		// Takes the whole width offered and one font line of height.
		size.width = max;
		size.height = getFont().getHeight();
		return size;
	}

	protected void paint(Graphics g) {
		super.paint(g);
		g.setFont(getFont());
		g.setColor(0);
		g.drawString(text, getPadding().left, getPadding().top, Graphics.TOP | Graphics.LEFT);
	}
}

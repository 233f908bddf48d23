package app.widget;

/**
 * An option of a ChoiceBox: its children are its label, its "value" attribute its value.
 */
public final class RadioButton extends Control {
	private String value;

	public RadioButton() {
		super("radiobutton");
	}

	public boolean setAttribute(String name, String value) {
		if ("value".equals(name)) {
			this.value = value;
			return true;
		}
		return super.setAttribute(name, value);
	}

	public Object getValue() {
		return value;
	}

	/** Picks this button in its group, then runs its own action. */
	public boolean activate() {
		if (parent instanceof ChoiceItem) {
			((ChoiceItem) parent).select(this, true);
		}
		return super.activate();
	}
}

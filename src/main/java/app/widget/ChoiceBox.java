package app.widget;

/**
 * A choice of one value. It shows the picked radio button's label (Controller.getText
 * ("PLEASE_SELECT") until one is picked); fire opens the list of its radio buttons on a screen of
 * its own. When the pick changes, its action runs (the "onaction" attribute) back on the form.
 */
public final class ChoiceBox extends Control {
	private final Widget display;
	private final RadioGroup group;
	private final ScreenBar list;
	private RadioButton selected;
	private Widget placeholder;
	private Screen form;
	private String value;
	private boolean changed;

	public ChoiceBox() {
		super("choice");
		display = new DefaultChoice(this, "choicedisplay");
		super.add(display);
		group = new RadioGroup(this, "radiogroup");
		list = new ScreenBar(this, "choicelist");
		list.add(group);
	}

	/** Adds a radio button to the list. */
	public Widget add(Widget widget) {
		group.add(widget);
		if (value != null && value.equals(widget.getValue())) {
			selected = (RadioButton) widget;
			display.invalidate();
		}
		return this;
	}

	/**
	 * "value" picks the radio button with that value.
	 */
	public boolean setAttribute(String name, String value) {
		if ("value".equals(name)) {
			this.value = value;
			for (Widget button = group.getFirstChild(); button != null; button = button.nextSibling) {
				if (value.equals(button.getValue())) {
					selected = (RadioButton) button;
					display.invalidate();
				}
			}
			return true;
		}
		return super.setAttribute(name, value);
	}

	/**
	 * @return the value of the picked radio button, or null.
	 */
	public Object getValue() {
		return selected == null ? null : selected.getValue();
	}

	/** Opens the list. */
	public boolean activate() {
		final Desktop desktop = getDesktop();
		if (desktop == null) {
			return false;
		}
		form = desktop.getScreen();
		if (selected != null && selected.getFirstChild() == null) {
			selected.takeChildrenFrom(display); // the list shows the picked label too
		}
		list.show();
		return true;
	}

	static RadioButton getSelected(ChoiceBox choiceBox) {
		return choiceBox.selected;
	}

	static void setSelected(ChoiceBox choiceBox, RadioButton button) {
		choiceBox.selected = button;
		choiceBox.changed = true;
	}

	static Widget getPlaceholder(ChoiceBox choiceBox) {
		return choiceBox.placeholder;
	}

	static void setPlaceholder(ChoiceBox choiceBox, Widget placeholder) {
		choiceBox.placeholder = placeholder;
	}

	static Widget getDisplay(ChoiceBox choiceBox) {
		return choiceBox.display;
	}

	/** Closes the list: the form comes back, and the action runs when the pick changed. */
	static void dismiss(ChoiceBox choiceBox) {
		choiceBox.close();
	}

	private void close() {
		if (form != null) {
			form.show();
		}
		if (changed) {
			changed = false;
			super.activate();
		}
	}
}

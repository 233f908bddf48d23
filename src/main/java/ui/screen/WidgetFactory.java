package ui.screen;

import app.widget.Animator;
import app.widget.Button;
import app.widget.ChoiceBox;
import app.widget.DndContainer;
import app.widget.Menu;
import app.widget.PopupBox;
import app.widget.RadioButton;
import app.widget.Screen;
import app.widget.ScrollPane;
import app.widget.TextArea;
import app.widget.TextField;
import app.widget.TextRun;
import app.widget.Widget;

/**
 * Makes the widget for each tag of the slide files; an app's factory adds its own tags.
 */
public class WidgetFactory {
	/**
	 * @return a new widget for the tag, or null for a tag it does not know.
	 */
	public Widget createScreen(String tag) {
		if ("screen".equals(tag)) {
			return new Screen(tag);
		} else if ("container".equals(tag)) {
			return new Widget(tag);
		} else if ("text".equals(tag)) {
			return new TextRun();
		} else if ("textarea".equals(tag)) {
			return new TextArea();
		} else if ("button".equals(tag)) {
			return new Button();
		} else if ("picture".equals(tag)) {
			return new Animator();
		} else if ("textfield".equals(tag)) {
			return new TextField();
		} else if ("choice".equals(tag)) {
			return new ChoiceBox();
		} else if ("radiobutton".equals(tag)) {
			return new RadioButton();
		} else if ("scrollpane".equals(tag)) {
			return new ScrollPane();
		} else if ("menu".equals(tag)) {
			return new Menu();
		} else if ("popupbox".equals(tag)) {
			return new PopupBox();
		} else if ("dndcontainer".equals(tag)) {
			return new DndContainer();
		}
		return null;
	}
}

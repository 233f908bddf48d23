package ui.screen;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.kdom.Element;

import app.widget.Animator;
import app.widget.Container;
import app.widget.TextField;
import app.widget.Widget;
import kit.ui.core.model.base.ObservableModel;

/**
 * Ties a widget's text, an attribute or the rows of a list to model values: the widget shows
 * the values again when the model reports a change of one of them.
 */
public final class Binding {
	private final Widget widget;
	/** The attribute, "" for the text, null for the rows of a list. */
	private final String name;
	/** The text with "@{key}" parts, or the key of the list. */
	private final String template;
	/** The element repeated for each item of the list. */
	private final Element row;
	private final ObservableModel model;
	private final Vector rows = new Vector();

	Binding(Widget widget, String name, String template, Element row, ObservableModel model) {
		this.widget = widget;
		this.name = name;
		this.template = template;
		this.row = row;
		this.model = model;
		if (model != null) {
			model.addBinding(this);
		}
		update();
	}

	/** The model's value under the key (or its list) changed. */
	public void changed(String key) {
		if (name == null ? template.equals(key) : template.indexOf("@{" + key + "}") != -1) {
			synchronized (Widget.LOCK) {
				update();
			}
		}
	}

	private void update() {
		if (name == null) {
			updateRows();
		} else if (name.length() == 0) {
			final Object text = resolve();
			setText(widget, text == null ? "" : text.toString());
		} else {
			apply(widget, name, resolve());
		}
	}

	// keeps the rows that still show their item, then adds a row for each further item
	private void updateRows() {
		final ObservableModel[] items = model == null ? new ObservableModel[0] : model.getChildren(template);
		int keep = 0;
		while (keep < rows.size() && keep < items.length && ((Widget) rows.elementAt(keep)).getModel() == items[keep]) {
			keep++;
		}
		while (rows.size() > keep) {
			((Widget) rows.lastElement()).remove();
			rows.removeElementAt(rows.size() - 1);
		}
		for (int i = keep; i < items.length; i++) {
			final Widget item = SlideLoader.build(row, items[i]);
			if (item != null) {
				item.setModel(items[i]);
				SlideLoader.addChild(widget, item);
				rows.addElement(item);
			}
		}
	}

	// the model's value for a template that is one "@{key}", else the text with the values put in
	private Object resolve() {
		final int end = template.indexOf('}');
		if (template.startsWith("@{") && end == template.length() - 1) {
			return model == null ? null : model.getValue(template.substring(2, end));
		}
		final StringBuffer text = new StringBuffer();
		int at = 0;
		int open;
		while ((open = template.indexOf("@{", at)) != -1 && template.indexOf('}', open) != -1) {
			final int close = template.indexOf('}', open);
			text.append(template.substring(at, open));
			final Object value = model == null ? null : model.getValue(template.substring(open + 2, close));
			if (value != null) {
				text.append(value);
			}
			at = close + 1;
		}
		return text.append(template.substring(at)).toString();
	}

	static void setText(Widget widget, String text) {
		if (widget instanceof Container) {
			((Container) widget).setText(text);
		} else if (widget instanceof TextField) {
			((TextField) widget).setText(text);
		}
	}

	/**
	 * Sets an attribute. A picture's "src" takes an lcdui Image, or an image name (looked up
	 * under /img/ unless it starts with "/"); null is skipped, but clears a picture.
	 */
	static void apply(Widget widget, String name, Object value) {
		if (widget instanceof Animator && "src".equals(name) && !(value instanceof String)) {
			((Animator) widget).setImage((Image) value);
		} else if (value != null) {
			final String text = value.toString();
			widget.setAttribute(name, "src".equals(name) && !text.startsWith("/") ? "/img/" + text : text);
		}
	}
}

package ui.screen;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import app.widget.Container;
import app.widget.Menu;
import app.widget.TextField;
import app.widget.TextRun;
import app.widget.Widget;
import kit.ui.core.model.base.ObservableModel;

/**
 * Builds widget trees from the XML files under /xml/. Each element is made by the installed
 * WidgetFactory from its name, or configures the part of its parent of that name (soft-key menus,
 * popup items). Attributes go to setAttribute; the element's text is the widget's text (a label
 * run for widgets that hold none). "@{key}" in text and attributes shows the model's value, and
 * items="@{key}" repeats the element's one child for each item model of that list (see Binding).
 * Actions (attributes on...) are kept as written: Scripts resolves them when they run.
 */
public final class SlideLoader {
	/** The factory ScreenManager.start installed. */
	static WidgetFactory factory = new WidgetFactory();

	private SlideLoader() {
	}

	/**
	 * @param name the file: under /xml/ unless it starts with "/"
	 * @return the widget of the file's root element, bound to the model (which may be null)
	 */
	public static Widget load(String name, ObservableModel model) {
		final String path = name.startsWith("/") ? name : "/xml/" + name;
		final InputStream in = SlideLoader.class.getResourceAsStream(path);
		if (in == null) {
			throw new IllegalArgumentException("no slide " + path);
		}
		final Document document = new Document();
		try {
			final KXmlParser parser = new KXmlParser();
			parser.setInput(in, "UTF-8");
			document.parse(parser);
		} catch (Exception e) {
			throw new IllegalArgumentException(path + ": " + e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		synchronized (Widget.LOCK) {
			final Widget root = build(document.getRootElement(), model);
			root.setModel(model);
			return root;
		}
	}

	/**
	 * @return the factory's widget of that tag, or null.
	 */
	public static Widget create(String tag) {
		return factory.createScreen(tag);
	}

	/**
	 * @return the widget of the element, or null when the factory knows no such tag.
	 */
	static Widget build(Element element, ObservableModel model) {
		final Widget widget = create(element.getName());
		if (widget != null) {
			configure(widget, element, model);
		}
		return widget;
	}

	/** Adds a child widget; a menu holds its child menus in its popup. */
	static void addChild(Widget parent, Widget child) {
		(parent instanceof Menu ? parent.getPart("menupopup") : parent).add(child);
	}

	private static void configure(Widget widget, Element element, ObservableModel model) {
		String items = null;
		for (int i = 0; i < element.getAttributeCount(); i++) {
			final String name = element.getAttributeName(i);
			final String value = element.getAttributeValue(i);
			if ("items".equals(name)) {
				items = value.substring(2, value.length() - 1);
			} else if (name.startsWith("on") || value.indexOf("@{") == -1) {
				Binding.apply(widget, name, value);
			} else {
				new Binding(widget, name, value, null, model);
			}
		}
		// the text, each run of white space made one space
		final StringBuffer text = new StringBuffer();
		for (int i = 0; i < element.getChildCount(); i++) {
			if (element.getType(i) == Node.TEXT || element.getType(i) == Node.CDSECT) {
				final String part = element.getText(i);
				for (int c = 0; c < part.length(); c++) {
					final char ch = part.charAt(c);
					if (ch > ' ') {
						text.append(ch);
					} else if (text.length() != 0 && text.charAt(text.length() - 1) != ' ') {
						text.append(' ');
					}
				}
			}
		}
		final String trimmed = text.toString().trim();
		if (trimmed.length() != 0) {
			Widget holder = widget;
			if (!(widget instanceof Container || widget instanceof TextField)) {
				holder = new TextRun();
				widget.add(holder);
			}
			if (trimmed.indexOf("@{") == -1) {
				Binding.setText(holder, trimmed);
			} else {
				new Binding(holder, "", trimmed, null, model);
			}
		}
		for (int i = 0; i < element.getChildCount(); i++) {
			final Element child = element.getElement(i);
			if (child == null) {
				continue;
			} else if (items != null) {
				new Binding(widget, null, items, child, model);
				return;
			}
			final Widget part = widget.getPart(child.getName());
			if (part != null) {
				configure(part, child, model);
			} else {
				final Widget built = build(child, model);
				if (built != null) {
					addChild(widget, built);
				}
			}
		}
	}
}

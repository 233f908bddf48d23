/*
 * Receives element starts, element ends and character data, and adds one TextRun per
 * whitespace-separated word to the target, styled by the elements open around it. A stack saves
 * the style before each element so that its end restores it.
 */
package app.widget;

import java.util.Stack;

import javax.microedition.lcdui.Font;

/**
 * Turns styled text (elements b, i and u, nested as in HTML) into runs of a TextArea, one a word.
 * app.common.xml.XmlParser feeds it.
 */
public final class TextParser {
	private final TextArea target;
	private final Stack styles = new Stack();
	private int style;

	public TextParser(TextArea target) {
		this.target = target;
	}

	public void startElement(String name) {
		// Every element, known or not, pushes a style, so ends stay paired with starts.
		styles.push(new Integer(style));
		if ("b".equals(name)) {
			style |= Font.STYLE_BOLD;
		} else if ("i".equals(name)) {
			style |= Font.STYLE_ITALIC;
		} else if ("u".equals(name)) {
			style |= Font.STYLE_UNDERLINED;
		}
	}

	public void endElement(String name) {
		if (!styles.isEmpty()) {
			style = ((Integer) styles.pop()).intValue();
		}
	}

	public void characters(String text) {
		final Font plain = Font.getDefaultFont();
		int begin = 0;
		// Runs up to the length inclusive to flush the last word. Any char up to space splits, so
		// "a  b" gives the runs "a" and "b".
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) <= ' ') {
				if (i > begin) {
					final TextRun run = new TextRun();
					run.setText(text.substring(begin, i));
					if (style != 0) {
						run.font = Font.getFont(plain.getFace(), style, plain.getSize());
					}
					target.add(run);
				}
				begin = i + 1;
			}
		}
	}
}

package app.widget;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;

import app.common.Booleans;
import app.common.xml.XmlParser;
import app.geom.Anchor;
import app.geom.Frame;
import app.geom.Point;
import app.layout.AnchorLayout;
import app.layout.Layout;

/**
 * An object to hold and render multiple styled strings on the screen.
 * 
 */
public final class TextArea extends Container {
	private static final Layout defaultLayout
		= new AnchorLayout(Anchor.BOTTOM);
	
	private Point metrics;
	private boolean styled = false;
	private boolean dirty;

	public TextArea() {
		super("textarea");
	}
	
	public final boolean setAttribute(String name, String value) {
		if ("styled".equals(name)) {
			styled = Booleans.parse(value);
			dirty = true;
			return true;
		}
		
		return super.setAttribute(name, value);
	}
	
	public final Container setText(String text) {
		super.setText(text);
		dirty = true;
		return this;
	}
	
	public final Layout getDefaultStyle() {
		return defaultLayout;
	}
	
	public final Frame layout(int max) {
		if (dirty) {
			dirty = false;
			refresh();
			
			if (text != null && text.length() != 0) {
				if (styled) {
					String xml = "<t>" + text + "</t>";
					try {
						ByteArrayInputStream stream
							= new ByteArrayInputStream(
								xml.getBytes("UTF-8"));
						XmlParser.parse(
							stream,
							"UTF-8",
							new TextParser(this));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Add words as separate runs
					appendWords(text, 0);
				}
			}
		}
		
		return super.layout(max);
	}
	
	public final Point getMetrics() {
		if (metrics == null) {
			metrics = new Point(getFont().charWidth(' '), 0);
		}
		return metrics;
	}
	
	protected final void paint(Graphics g) {
		int top = g.getClipY();
		int bottom = top + g.getClipHeight();
		
		for (Widget w = getFirstChild(); w != null; w = w.nextSibling) {
			if (w.getY() + w.getHeight() < top)
				continue;
			
			if (w.getY() >= bottom)
				continue;
			
			w.render(g);
		}
	}
	
	// Changes of children are not passed on to the parent.
	protected final void notifyParent(
		Widget child,
		boolean topLevel)
	{
	}
	
	public final void invalidate(boolean force) {
		metrics = null;
		super.invalidate(force);
	}
	
	/**
	 * Parse a string of text, appending each word as a new run.
	 * 
	 * @param text		The text to parse.
	 * @param scrollRate		If not 0, passed to each run's setIndent.
	 */
	private void appendWords(String text, int scrollRate) {
		int end, begin = 0;
		
		do {
			String word;
			
			end = text.indexOf(' ', begin);
			if (end == -1)
				word = text.substring(begin);
			else
				word = text.substring(begin, end);
			if (word.length() != 0) {
				Container run = new TextRun();
				run.setText(word);
				
				if (scrollRate != 0)
					run.setIndent(scrollRate);
				
				add(run);
			}
			
			begin = end + 1;
		} while (end != -1);
	}
}

/*
 * Streams the markup through a kxml2 pull parser and turns each start tag, end tag and text event
 * into a startElement, endElement or characters call on the handler, in document order, until the
 * end of the document.
 */
package app.common.xml;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.widget.TextParser;

/**
 * Reads markup with kxml2 and feeds its elements and text to a TextParser.
 */
public final class XmlParser {
	private XmlParser() {
	}

	public static void parse(InputStream in, String encoding, TextParser handler)
			throws IOException, XmlPullParserException {
		final KXmlParser parser = new KXmlParser();
		parser.setInput(in, encoding);
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				handler.startElement(parser.getName());
			} else if (event == XmlPullParser.END_TAG) {
				handler.endElement(parser.getName());
			} else if (event == XmlPullParser.TEXT) {
				// Whitespace between tags comes through the pull parser as text too, so the
				// handler sees it here.
				handler.characters(parser.getText());
			}
		}
	}
}

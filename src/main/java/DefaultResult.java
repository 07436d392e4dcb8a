/*
 * Parses an XML stream with kXML's pull parser and turns its events into calls on a ParserHandler:
 * start tags with their attributes, text, and end tags, until the end of the document. Namespace
 * processing is set once per instance.
 */
import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses through kXML, whatever the root element, handing each element's attributes over in a
 * StringIndex.
 */
final class DefaultResult extends Result {
    private final boolean namespaces;

    DefaultResult(boolean namespaces) {
        this.namespaces = namespaces;
    }

    public final void parse(InputSource source, ParserHandler handler) throws XmlPullParserException, IOException {
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, namespaces);
        parser.setInput(source.getCharacterStream());
        StringIndex attributes = new StringIndex();
        // Events other than start tag, text and end tag are skipped.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                // The same StringIndex object goes to every startElement call, resized to the
                // element's attribute count before it is filled.
                attributes.setCapacity((char) parser.getAttributeCount());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    // Each attribute takes eight slots of the table, its name at offset 1 and its
                    // value at offset 3; the third attribute (i = 2) fills slots 17 and 19.
                    attributes.table[(i << 3) + 1] = parser.getAttributeName(i);
                    attributes.table[(i << 3) + 3] = parser.getAttributeValue(i);
                }
                handler.startElement(parser.getName(), attributes);
            } else if (event == XmlPullParser.TEXT) {
                handler.characters(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                handler.endElement(parser.getName());
            }
        }
    }
}

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A parser handed out by a ParserFactory: it reads a document and tells the handler of each
 * element.
 */
public abstract class Result {
    /**
     * Malformed input comes out as XmlPullParserException, read failures as IOException.
     */
    public abstract void parse(InputSource source, ParserHandler handler) throws XmlPullParserException, IOException;
}

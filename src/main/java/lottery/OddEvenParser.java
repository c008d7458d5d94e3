/*
 * Parses the odd/even XML feed. It configures a SAX reader, runs an OddEvenHandler over the input,
 * and returns the rows that handler collected, typed as a raw List of DrawRow.
 */
package lottery;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public abstract class OddEvenParser {
    /**
     * Returns the odd/even rows in document order, from a fresh handler per call.
     */
    public static List parse(InputSource inputSource) throws IOException, ParserConfigurationException, SAXException {
        // Both setFeature calls below throw a SAXException when a feature is unsupported, so no
        // parse runs without them.
        XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        // Do not resolve external entities
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Namespace aware, so the handler gets each element name as localName (empty otherwise)
        xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
        // A new handler per call means rows from one parse never carry over into the next.
        OddEvenHandler oddEvenHandler = new OddEvenHandler();
        xmlReader.setContentHandler(oddEvenHandler);
        // Parsing is synchronous; malformed XML throws SAXException, a read failure throws
        // IOException, and neither returns a partial list.
        xmlReader.parse(inputSource);
        // Returns the handler's own list.
        return oddEvenHandler.getRows();
    }
}

package lottery;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs one feed through a handler. The reader is namespace aware, so the handlers get each element
 * name as localName; without that, localName is empty and no record is ever matched.
 */
abstract class FeedReader {
    static void read(InputSource inputSource, DefaultHandler handler) throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        // Both setFeature calls below throw a SAXException when a feature is unsupported, so no
        // parse runs without them.
        XMLReader xmlReader = factory.newSAXParser().getXMLReader();
        // Do not resolve external entities
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlReader.setContentHandler(handler);
        xmlReader.parse(inputSource);
    }
}

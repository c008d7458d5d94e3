package lottery;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class ResourceStrings {
    /**
     * Returns the odd/even rows in document order, from a fresh handler per call.
     */
    public static List parse(InputSource inputSource) throws IOException, ParserConfigurationException, SAXException {
        OddEvenHandler oddEvenHandler = new OddEvenHandler();
        FeedReader.read(inputSource, oddEvenHandler);
        return oddEvenHandler.getRows();
    }
}

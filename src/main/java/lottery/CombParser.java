package lottery;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class CombParser {
    /**
     * Returns records in document order, from a fresh handler per call.
     */
    public static List parse(InputSource inputSource) throws IOException, ParserConfigurationException, SAXException {
        CombHandler combHandler = new CombHandler();
        FeedReader.read(inputSource, combHandler);
        return combHandler.getCombs();
    }
}

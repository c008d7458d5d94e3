package lottery;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class LatestParser {
    /**
     * Returns draw records in document order, from a fresh handler per call.
     */
    public static List parse(InputSource inputSource) throws IOException, ParserConfigurationException, SAXException {
        LatestHandler latestHandler = new LatestHandler();
        FeedReader.read(inputSource, latestHandler);
        return latestHandler.getDraws();
    }
}

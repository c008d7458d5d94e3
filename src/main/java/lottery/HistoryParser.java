package lottery;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class HistoryParser {

    /**
     * Returns Draw records in document order, from a fresh handler per call.
     */
    public static List parse(InputSource inputSource) throws IOException, ParserConfigurationException, SAXException {
        HistoryHandler historyHandler = new HistoryHandler();
        FeedReader.read(inputSource, historyHandler);
        return historyHandler.getHistories();
    }
}

/*
 * A SAX handler that turns the odd/even feed into DrawRow objects. The parser calls startDocument
 * once, then startElement, characters and endElement for each element. Between these calls the
 * handler keeps the row being built in current and the element text in a shared buffer; a row's
 * end tag moves current into the list.
 */
package lottery;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one DrawRow per row element; field elements must sit inside a row, and tags are
 * case-sensitive.
 */
public class OddEvenHandler extends DefaultHandler {
    /**
     * Null until startDocument runs, then a new list for each document parsed.
     */
    private List rows;
    /**
     * Non-null only between a row's start and end tags.
     */
    private DrawRow current;
    /**
     * Cleared at every start tag, so at an end tag it holds only the text read since the last
     * start tag.
     */
    private final StringBuilder text = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside any row is dropped, so whitespace between rows never reaches a field.
        if (this.current != null) {
            this.text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Computed for every end tag; the row case ignores it.
        String value = this.text.toString().trim();
        switch (localName) {
            case "row":
                // A row end tag with no open row adds nothing.
                if (this.current != null) {
                    this.rows.add(this.current);
                    this.current = null;
                }
                return;
            case "id":
                // An id child element replaces the id read from the attribute.
                this.current.setId(Integer.valueOf(value));
                return;
            case "oddEven":
                this.current.setOddEven(value);
                return;
            case "proportion":
                this.current.setProportion(value);
                return;
            case "freq":
                this.current.setFreq(value);
                return;
            case "actualFreq":
                this.current.setActualFreq(value);
                return;
            case "lastOccur":
                this.current.setLastOccur(value);
                return;
            default:
                return;
        }
    }

    @Override
    public void startDocument() {
        this.rows = new ArrayList();
        this.text.setLength(0);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("row".equals(localName)) {
            this.current = new DrawRow();
            // A missing or non-numeric id attribute aborts the parse with NumberFormatException.
            this.current.setId(Integer.valueOf(attributes.getValue("id")));
        }
        this.text.setLength(0);
    }

    /**
     * Package-private; OddEvenParser reads it once the parse has finished.
     */
    List getRows() {
        return this.rows;
    }
}

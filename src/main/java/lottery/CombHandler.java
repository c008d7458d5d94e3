/*
 * SAX handler that turns each comb element into a CombData, taking the id from the element's
 * attribute and curDraw, freq, pairs and id from the trimmed text of child elements. startElement
 * clears the text buffer, characters fills it only while a comb is open, and endElement applies it
 * to the field named by the closing element; the comb end tag appends the record to the list.
 */
package lottery;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CombHandler extends DefaultHandler {
    private List combs;
    /**
     * Non-null only between a comb's start and end tags.
     */
    private CombData current;
    private final StringBuilder text = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length) {
        if (this.current != null) {
            this.text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = this.text.toString().trim();
        // Field cases dereference current without a check, so field elements must sit inside a
        // comb.
        switch (localName) {
            case "curDraw":
                this.current.setCurDraw(value);
                return;
            case "id":
                // A child id element replaces the id taken from the attribute; non-numeric text
                // throws NumberFormatException.
                this.current.setId(Integer.valueOf(value));
                return;
            case "comb": {
                CombData combData = this.current;
                if (combData != null) {
                    this.combs.add(combData);
                    this.current = null;
                    return;
                }
                return;
            }
            case "freq":
                this.current.setFreq(value);
                return;
            case "pairs":
                this.current.setPairs(value);
                return;
            default:
                return;
        }
    }

    @Override
    public void startDocument() {
        // A fresh list on each parse, so getCombs returns only the latest document's records.
        this.combs = new ArrayList();
        this.text.setLength(0);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("comb".equals(localName)) {
            CombData combData = new CombData();
            this.current = combData;
            // A comb without an id attribute passes null to Integer.valueOf, which throws
            // NumberFormatException and aborts the parse.
            combData.setId(Integer.valueOf(attributes.getValue("id")));
        }
        this.text.setLength(0);
    }

    List getCombs() {
        return this.combs;
    }
}

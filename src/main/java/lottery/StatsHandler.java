/*
 * A SAX handler that builds StatRecord objects from the hot/cold feed. startDocument resets the
 * list. startElement opens a record on each stat tag and clears the text buffer, characters
 * gathers text only while a record is open, and endElement stores the trimmed text into the field
 * named by the tag. The record joins the list at its own end tag.
 */
package lottery;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one StatRecord per stat element; field elements must sit inside a stat, and tags are
 * case-sensitive.
 */
public class StatsHandler extends DefaultHandler {
    /**
     * Stays null until startDocument runs, so getStats called before a parse returns null.
     */
    private List stats;
    /**
     * Non-null only between a stat's start and end tags, which is why text outside a stat is
     * ignored.
     */
    private StatRecord current;
    /**
     * Cleared on every start tag, so the text seen at an end tag belongs to that element alone.
     */
    private final StringBuilder text = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length) {
        if (this.current != null) {
            this.text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Whitespace around a value is removed here; for example, " 12 " is stored as "12".
        String value = this.text.toString().trim();
        switch (localName) {
            case "stat":
                // A stat end tag with no open record changes nothing.
                if (this.current != null) {
                    this.stats.add(this.current);
                    this.current = null;
                }
                return;
            case "id":
                // An id child element replaces the id read from the attribute.
                this.current.setId(Integer.valueOf(value));
                return;
            case "number":
                this.current.setNumber(value);
                return;
            case "openCount":
                this.current.setOpenCount(value);
                return;
            case "openHighlight":
                this.current.setOpenHighlight(value);
                return;
            case "unopenCount":
                this.current.setUnopenCount(value);
                return;
            case "unopenHighlight":
                this.current.setUnopenHighlight(value);
                return;
            default:
                return;
        }
    }

    @Override
    public void startDocument() {
        this.stats = new ArrayList();
        this.text.setLength(0);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("stat".equals(localName)) {
            this.current = new StatRecord();
            // A missing or non-numeric id attribute aborts the parse with NumberFormatException.
            this.current.setId(Integer.valueOf(attributes.getValue("id")));
        }
        this.text.setLength(0);
    }

    /**
     * Package-private, read by XmlStatsParser after parsing.
     */
    List getStats() {
        return this.stats;
    }
}

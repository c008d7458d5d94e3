/*
 * SAX handler that builds one LatestData per draw element and copies each child element's trimmed
 * text into the matching field when its end tag arrives. startElement opens a record on draw and
 * clears the text buffer at every start tag, characters appends only while a record is open, and
 * the draw end tag adds the record to the list and closes it. Unlike the Draw and comb handlers,
 * it reads no id attribute from the record element.
 */
package lottery;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class LatestHandler extends DefaultHandler {
    /**
     * Null outside a draw, which also makes characters drop text between records.
     */
    private LatestData current;
    private List draws;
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
        // Field cases dereference current without a check, so each field element must sit inside a
        // draw.
        switch (localName) {
            case "prize1":
                this.current.setPrize1(value);
                return;
            case "prize2":
                this.current.setPrize2(value);
                return;
            case "prize3":
                this.current.setPrize3(value);
                return;
            case "prize4":
                this.current.setPrize4(value);
                return;
            case "prize5":
                this.current.setPrize5(value);
                return;
            case "prize6":
                this.current.setPrize6(value);
                return;
            case "prize7":
                this.current.setPrize7(value);
                return;
            case "updated":
                this.current.setUpdated(value);
                return;
            case "no1":
                this.current.setNo1(value);
                return;
            case "no2":
                this.current.setNo2(value);
                return;
            case "no3":
                this.current.setNo3(value);
                return;
            case "no4":
                this.current.setNo4(value);
                return;
            case "no5":
                this.current.setNo5(value);
                return;
            case "no6":
                this.current.setNo6(value);
                return;
            // Guarded so a stray draw end tag with no open record does nothing.
            case "draw": {
                LatestData latestData = this.current;
                if (latestData != null) {
                    this.draws.add(latestData);
                    this.current = null;
                    return;
                }
                return;
            }
            case "spec":
                this.current.setSpec(value);
                return;
            // The XML names draw_date and draw_no map to drawdate and drawno; names not listed
            // fall to default and are ignored.
            case "draw_date":
                this.current.setDrawdate(value);
                return;
            case "winner1":
                this.current.setWinner1(value);
                return;
            case "winner2":
                this.current.setWinner2(value);
                return;
            case "winner3":
                this.current.setWinner3(value);
                return;
            case "winner4":
                this.current.setWinner4(value);
                return;
            case "winner5":
                this.current.setWinner5(value);
                return;
            case "winner6":
                this.current.setWinner6(value);
                return;
            case "winner7":
                this.current.setWinner7(value);
                return;
            case "draw_no":
                this.current.setDrawno(value);
                return;
            default:
                return;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("draw".equals(localName)) {
            this.current = new LatestData();
        }
        // Clearing at every start tag limits each field's value to text after its own start tag,
        // so text from an earlier sibling is not carried over.
        this.text.setLength(0);
    }

    /**
     * Null if called before any parse.
     */
    public List getDraws() {
        return this.draws;
    }

    @Override
    public void startDocument() {
        // The text buffer is not reset here, but startElement clears it before any field text is
        // read.
        this.draws = new ArrayList();
    }
}

/*
 * SAX handler that collects one HistoryData per Draw element, taking the id attribute on the start
 * tag and copying trimmed child text into the field for id, no1 to no6, spec, draw_no or drawdate
 * on each end tag. The shared text buffer is cleared at every start tag and appended to only while
 * a Draw is open, so each field sees just the text since its own start. The Draw end tag appends
 * the record and closes it.
 */
package lottery;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class HistoryHandler extends DefaultHandler {
    private HistoryData current;
    private List histories;
    private final StringBuilder text = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text before the first Draw or between records is dropped.
        if (this.current != null) {
            this.text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = this.text.toString().trim();
        switch (localName) {
            // Matching is case-sensitive: records open and close only on elements named exactly
            // Draw.
            case "Draw": {
                HistoryData historyData = this.current;
                // Guards against a stray Draw end tag with no open record.
                if (historyData != null) {
                    this.histories.add(historyData);
                    this.current = null;
                    return;
                }
                return;
            }
            case "id":
                // Replaces the id from the Draw attribute; non-numeric text throws
                // NumberFormatException.
                this.current.setId(Integer.valueOf(value));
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
            case "spec":
                this.current.setSpec(value);
                return;
            // The XML name draw_no maps to the drawno field.
            case "draw_no":
                this.current.setDrawno(value);
                return;
            case "drawdate":
                this.current.setDrawdate(value);
                return;
            // Any other element, such as an unknown child, is ignored.
            default:
                return;
        }
    }

    @Override
    public void startDocument() {
        this.histories = new ArrayList();
        this.text.setLength(0);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("Draw".equals(localName)) {
            HistoryData historyData = new HistoryData();
            this.current = historyData;
            // A Draw with no id attribute passes null to Integer.valueOf, which throws
            // NumberFormatException and aborts the parse.
            historyData.setId(Integer.valueOf(attributes.getValue("id")));
        }
        this.text.setLength(0);
    }

    /**
     * Null until startDocument runs.
     */
    public List getHistories() {
        return this.histories;
    }
}

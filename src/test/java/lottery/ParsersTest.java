/*
 * Runs each of the five static feed parsers on XML held in a string and checks the records they
 * return. Every test feeds in stray text outside the records, an element whose tag differs from
 * the record tag only in case, a record whose id element overrides its id attribute, and a record
 * with an id that cannot be read as a number. Records come back in document order and the skipped
 * elements leave no gap. idOf reads the id back out of a record's toString text when the record
 * type exposes no id getter here.
 */
package lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The feed parsers: records in document order, the id attribute replaced by an id element, text
 * outside records dropped, case-sensitive tags, and a bad id ending the parse.
 */
public class ParsersTest {
    private static InputSource xml(String text) {
        // A StringReader keeps the XML in characters, so no byte encoding is involved.
        return new InputSource(new StringReader(text));
    }

    @Test
    public void latestReadsEachDrawWithItsPrizes() throws Exception {
        // The latest parser takes lowercase draw elements: "note" and the empty Draw element add
        // nothing, and the draw_no " 8 " comes back trimmed as "8".
        List<LatestData> draws = LatestParser.parse(xml("<latest>note<draw><draw_no>7</draw_no><draw_date>2026-12-01</draw_date>"
                + "<no1>1</no1><no6>6</no6><spec>9</spec><prize1>0</prize1><winner7>20</winner7><updated>1</updated></draw>"
                + "<Draw/><draw><draw_no> 8 </draw_no></draw></latest>"));
        assertEquals(2, draws.size());
        assertEquals("7", draws.get(0).getDrawno());
        // Joins six getters with '|' so that one comparison checks number, special, prize, winner
        // and updated fields together.
        assertEquals("1|6|9|0|20|1", String.join("|", draws.get(0).getNo1(), draws.get(0).getNo6(), draws.get(0).getSpec(),
                draws.get(0).getPrize1(), draws.get(0).getWinner7(), draws.get(0).getUpdated()));
        assertEquals("8", draws.get(1).getDrawno());
    }

    @Test
    public void historyReadsDrawsByIdInOrder() throws Exception {
        // History records are Draw elements; the lowercase draw is skipped, the draw_no text "5
        // 2026-12-01" stays whole, and a field with no element prints as 'null'.
        List<HistoryData> draws = HistoryParser.parse(xml("<history> <Draw id=\"1\"><draw_no>5 2026-12-01</draw_no><drawdate>d</drawdate>"
                + "<no1>3</no1><spec>4</spec></Draw>text<draw id=\"9\"/><Draw id=\"2\"><id>7</id></Draw></history>"));
        assertEquals(2, draws.size());
        assertEquals("HistoryData{id=1, drawno='5 2026-12-01', drawdate='d', no1='3', no2='null', no3='null', no4='null', no5='null', "
                + "no6='null', spec='4'}", draws.get(0).toString());
        // The second Draw has id attribute 2, but its id element 7 takes its place.
        assertEquals(Integer.valueOf(7), idOf(draws.get(1).toString()));
        // An id attribute of "x" is not a number, so the parse ends with NumberFormatException.
        assertThrows(NumberFormatException.class, () -> HistoryParser.parse(xml("<history><Draw id=\"x\"/></history>")));
    }

    @Test
    public void combinationsReadPairsByIdInOrder() throws Exception {
        // Combination records are lowercase comb elements; the pairs "1|7#2|9" and curDraw "0#1"
        // come back as the raw text, without being split.
        List<CombData> combs = CombParser.parse(xml("<combs>x<comb id=\"1\"><freq>6</freq><pairs>1|7#2|9</pairs><curDraw>0#1</curDraw></comb>"
                + "<Comb id=\"5\"/><comb id=\"2\"><id>8</id><freq>5</freq></comb></combs>"));
        assertEquals(2, combs.size());
        assertEquals("6|1|7#2|9|0#1", combs.get(0).getFreq() + "|" + combs.get(0).getPairs() + "|" + combs.get(0).getCurDraw());
        assertEquals(Integer.valueOf(8), idOf(combs.get(1).toString()));
        // A comb with no id attribute also ends the parse with NumberFormatException.
        assertThrows(NumberFormatException.class, () -> CombParser.parse(xml("<combs><comb/></combs>")));
    }

    @Test
    public void hotColdReadsOneRecordPerBall() throws Exception {
        // Statistics records are lowercase stat elements, one per ball, and every field is kept as
        // a string, "Yes" and "No" included.
        List<StatRecord> stats = XmlStatsParser.parse(xml("<stats>x<stat id=\"1\"><number>1</number><openCount>18</openCount>"
                + "<openHighlight>Yes</openHighlight><unopenCount>0</unopenCount><unopenHighlight>No</unopenHighlight></stat>"
                + "<Stat id=\"3\"/><stat id=\"2\"><id>9</id><number>2</number></stat></stats>"));
        assertEquals(2, stats.size());
        assertEquals("StatRecord{id=1, number='1', openCount='18', openHighlight='Yes', unopenCount='0', unopenHighlight='No'}",
                stats.get(0).toString());
        // The id element 9 replaces the id attribute 2.
        assertEquals(Integer.valueOf(9), idOf(stats.get(1).toString()));
        assertThrows(NumberFormatException.class, () -> XmlStatsParser.parse(xml("<stats><stat id=\"one\"/></stats>")));
    }

    @Test
    public void oddEvenReadsOneRowPerSet() throws Exception {
        // Odd-even records are row elements; values such as "33.86%" and "-1" are kept as the text
        // given.
        List<DrawRow> rows = OddEvenParser.parse(xml("<oddeven>x<row id=\"1\"><oddEven>3|3</oddEven><proportion>33.86%</proportion>"
                + "<freq>33.9</freq><actualFreq>36</actualFreq><lastOccur>0</lastOccur></row><Row id=\"4\"/>"
                + "<row id=\"2\"><id>6</id><lastOccur>-1</lastOccur></row></oddeven>"));
        assertEquals(2, rows.size());
        assertEquals("DrawRow{id=1, oddEven='3|3', proportion='33.86%', freq='33.9', actualFreq='36', lastOccur='0'}", rows.get(0).toString());
        assertEquals(Integer.valueOf(6), idOf(rows.get(1).toString()));
        // An empty id attribute "" also fails with NumberFormatException.
        assertThrows(NumberFormatException.class, () -> OddEvenParser.parse(xml("<oddeven><row id=\"\"/></oddeven>")));
    }

    private static Integer idOf(String record) {
        // The greedy leading .* makes the pattern take the last "id=" that follows a word
        // boundary, so "DrawRow{id=6, oddEven=...}" gives 6; text with no such match is returned
        // unchanged and Integer.valueOf then throws.
        return Integer.valueOf(record.replaceAll(".*\\bid=(\\d+).*", "$1"));
    }
}

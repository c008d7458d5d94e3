/*
 * Mutable record of one latest draw parsed from XML, holding the draw number and date, six
 * numbers, a spec value, winner1 to winner7, prize1 to prize7 and an updated value. LatestHandler
 * fills it one setter at a time as each matching end tag arrives, and callers read it back through
 * the getters.
 */
package lottery;

public class LatestData {
    /**
     * Every field is a String holding trimmed element text as parsed; nothing is converted, so
     * callers must parse values before arithmetic or comparison.
     */
    private String drawno;
    /**
     * Set from the draw_date element; it has no getter, so only toString exposes it.
     */
    private String drawdate;
    private String no1;
    private String no2;
    private String no3;
    private String no4;
    private String no5;
    private String no6;
    private String spec;
    /**
     * The winner1 to winner7 and prize1 to prize7 fields are filled from elements with the same
     * names.
     */
    private String winner1;
    private String winner2;
    private String winner3;
    private String winner4;
    private String winner5;
    private String winner6;
    private String winner7;
    private String prize1;
    private String prize2;
    private String prize3;
    private String prize4;
    private String prize5;
    private String prize6;
    private String prize7;
    /**
     * Set from the updated element and returned by getUpdated, but left out of toString.
     */
    private String updated;


    public void setNo2(String no2) {
        this.no2 = no2;
    }

    public void setNo3(String no3) {
        this.no3 = no3;
    }

    public void setNo4(String no4) {
        this.no4 = no4;
    }

    public void setNo5(String no5) {
        this.no5 = no5;
    }

    public void setNo6(String no6) {
        this.no6 = no6;
    }

    public void setPrize1(String prize1) {
        this.prize1 = prize1;
    }

    public void setPrize2(String prize2) {
        this.prize2 = prize2;
    }

    public void setPrize3(String prize3) {
        this.prize3 = prize3;
    }

    public void setPrize4(String prize4) {
        this.prize4 = prize4;
    }

    public void setPrize5(String prize5) {
        this.prize5 = prize5;
    }

    public void setPrize6(String prize6) {
        this.prize6 = prize6;
    }

    public void setPrize7(String prize7) {
        this.prize7 = prize7;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setWinner1(String winner1) {
        this.winner1 = winner1;
    }

    public void setWinner2(String winner2) {
        this.winner2 = winner2;
    }

    public void setWinner3(String winner3) {
        this.winner3 = winner3;
    }

    public void setWinner4(String winner4) {
        this.winner4 = winner4;
    }

    public void setWinner5(String winner5) {
        this.winner5 = winner5;
    }

    public void setWinner6(String winner6) {
        this.winner6 = winner6;
    }

    public void setWinner7(String winner7) {
        this.winner7 = winner7;
    }


    /**
     * Returns the text of the draw_no element, or null if it was absent.
     */
    public String getDrawno() {
        return drawno;
    }

    public String getNo1() {
        return no1;
    }

    public String getNo2() {
        return no2;
    }

    public String getNo3() {
        return no3;
    }

    public String getNo4() {
        return no4;
    }

    public String getNo5() {
        return no5;
    }

    public String getNo6() {
        return no6;
    }

    public String getPrize1() {
        return prize1;
    }

    public String getPrize2() {
        return prize2;
    }

    public String getPrize3() {
        return prize3;
    }

    public String getPrize4() {
        return prize4;
    }

    public String getPrize5() {
        return prize5;
    }

    public String getPrize6() {
        return prize6;
    }

    public String getPrize7() {
        return prize7;
    }

    public String getSpec() {
        return spec;
    }

    /**
     * Null when the draw element had no updated child.
     */
    public String getUpdated() {
        return updated;
    }

    public String getWinner1() {
        return winner1;
    }

    public String getWinner2() {
        return winner2;
    }

    public String getWinner3() {
        return winner3;
    }

    public String getWinner4() {
        return winner4;
    }

    public String getWinner5() {
        return winner5;
    }

    public String getWinner6() {
        return winner6;
    }

    public String getWinner7() {
        return winner7;
    }

    /**
     * Called for the draw_date element.
     */
    public void setDrawdate(String drawdate) {
        this.drawdate = drawdate;
    }

    public void setDrawno(String drawno) {
        this.drawno = drawno;
    }

    public void setNo1(String no1) {
        this.no1 = no1;
    }


    @Override
    public String toString() {
        // Prints every field except updated; any field whose element was absent prints as null.
        return "LatestData{drawno='" + drawno + "', drawdate='" + drawdate + "', no1='" + no1 + "', no2='" + no2 + "', no3='" + no3 + "', no4='" + no4 + "', no5='" + no5 + "', no6='" + no6 + "', spec='" + spec + "', winner1='" + winner1 + "', winner2='" + winner2 + "', winner3='" + winner3 + "', winner4='" + winner4 + "', winner5='" + winner5 + "', winner6='" + winner6 + "', winner7='" + winner7 + "', prize1='" + prize1 + "', prize2='" + prize2 + "', prize3='" + prize3 + "', prize4='" + prize4 + "', prize5='" + prize5 + "', prize6='" + prize6 + "', prize7='" + prize7 + "'}";
    }
}

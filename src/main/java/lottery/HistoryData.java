/*
 * Mutable record of one past draw read from XML: an id, draw number, draw date, six number strings
 * and a spec string, all set by HistoryHandler through setters.
 */
package lottery;

public class HistoryData {
    /**
     * Has a setter but no getter, so only toString exposes it.
     */
    private String drawdate;
    private String drawno;
    /**
     * Boxed and null until the Draw id attribute, or a child id element, sets it.
     */
    private Integer id;
    /**
     * The six numbers are stored as strings exactly as the trimmed element text, with no numeric
     * check.
     */
    private String no1;
    private String no2;
    private String no3;
    private String no4;
    private String no5;
    private String no6;
    /**
     * Holds the trimmed text of the spec element.
     */
    private String spec;

    public String getDrawno() {
        return this.drawno;
    }

    public String getNo1() {
        return this.no1;
    }

    public String getNo2() {
        return this.no2;
    }

    public String getNo3() {
        return this.no3;
    }

    public String getNo4() {
        return this.no4;
    }

    public String getNo5() {
        return this.no5;
    }

    public String getNo6() {
        return this.no6;
    }

    public String getSpec() {
        return this.spec;
    }

    public void setDrawdate(String drawdate) {
        this.drawdate = drawdate;
    }

    public void setDrawno(String drawno) {
        this.drawno = drawno;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNo1(String no1) {
        this.no1 = no1;
    }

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

    public void setSpec(String spec) {
        this.spec = spec;
    }

    @Override
    public String toString() {
        // Prints every field, including drawdate and id, which have no getters; unset fields print
        // as null.
        return "HistoryData{id=" + this.id + ", drawno='" + this.drawno + "', drawdate='" + this.drawdate + "', no1='" + this.no1 + "', no2='" + this.no2 + "', no3='" + this.no3 + "', no4='" + this.no4 + "', no5='" + this.no5 + "', no6='" + this.no6 + "', spec='" + this.spec + "'}";
    }
}

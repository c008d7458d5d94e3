/*
 * A plain holder that OddEvenHandler fills one setter at a time while it reads a row. Getters give
 * only the text fields; id is readable only through toString.
 */
package lottery;

/**
 * One odd/even set of the odd/even feed; every field but id holds trimmed element text, unparsed.
 * oddEven is "odd count|even count"; a lastOccur of "0" is the set of the current draw and "-1"
 * a set never drawn.
 */
public class DrawRow {
    /**
     * Set first from the row's id attribute, then replaced if the row also has an id child
     * element.
     */
    private Integer id;
    private String oddEven;
    private String proportion;
    private String freq;
    /**
     * Held as text like the others; nothing here parses or checks it against freq.
     */
    private String actualFreq;
    /**
     * Compared as text, so "0" and "-1" must match exactly; " 0" will not occur, because the
     * handler trims.
     */
    private String lastOccur;

    /**
     * Package-private, so instances are created within this package, as OddEvenHandler does.
     */
    DrawRow() {
    }

    public String getOddEven() {
        return this.oddEven;
    }

    public String getProportion() {
        return this.proportion;
    }

    public String getFreq() {
        return this.freq;
    }

    public String getActualFreq() {
        return this.actualFreq;
    }

    public String getLastOccur() {
        return this.lastOccur;
    }

    /**
     * Accepts null, although the handler always passes a parsed Integer.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setOddEven(String oddEven) {
        this.oddEven = oddEven;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public void setActualFreq(String actualFreq) {
        this.actualFreq = actualFreq;
    }

    public void setLastOccur(String lastOccur) {
        this.lastOccur = lastOccur;
    }

    @Override
    public String toString() {
        // Every string field is quoted, so an empty value shows as '' and can be told apart from a
        // missing element, which shows as 'null'.
        return "DrawRow{id=" + this.id + ", oddEven='" + this.oddEven + "', proportion='" + this.proportion + "', freq='" + this.freq + "', actualFreq='" + this.actualFreq + "', lastOccur='" + this.lastOccur + "'}";
    }
}

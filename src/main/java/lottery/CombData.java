/*
 * Mutable record of one comb element from parsed XML, filled field by field through setters by
 * CombHandler.
 */
package lottery;

public class CombData {
    private String curDraw;
    private String freq;
    private Integer id;
    private String pairs;
    /**
     * Has no setter and is read only by toString, so it always prints as null.
     */
    private String totalRec;

    /**
     * Package-private, so instances are created only within the lottery package, as CombHandler
     * does.
     */
    CombData() {
    }

    public String getCurDraw() {
        return this.curDraw;
    }

    public String getFreq() {
        return this.freq;
    }

    public String getPairs() {
        return this.pairs;
    }

    public void setCurDraw(String curDraw) {
        this.curDraw = curDraw;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPairs(String pairs) {
        this.pairs = pairs;
    }

    @Override
    public String toString() {
        return "CombData{totalRec='" + this.totalRec + "', freq='" + this.freq + "', pairs='" + this.pairs + "', curDraw='" + this.curDraw + "', id=" + this.id + '}';
    }
}

/*
 * A plain holder that StatsHandler fills from one stat element. Getters expose only the text
 * fields, so callers compare counts as strings or parse them themselves.
 */
package lottery;

/**
 * One ball of the hot/cold feed; every field but id holds trimmed element text, unparsed. The
 * open count is how often the ball was drawn in the period, the unopen count how many draws have
 * passed since it last was; a highlight of "Yes" marks the hottest and coldest balls.
 */
public class StatRecord {
    /**
     * Set from the stat's id attribute, and replaced if the stat also has an id child element; no
     * getter returns it.
     */
    private Integer id;
    private String number;
    /**
     * Kept unparsed, so sorting by this field compares text: "10" sorts before "9".
     */
    private String openCount;
    /**
     * Compared as exact text, so only "Yes" with that case marks a highlight.
     */
    private String openHighlight;
    /**
     * Unparsed like openCount; a ball drawn in the latest draw would have 0 here.
     */
    private String unopenCount;
    private String unopenHighlight;

    /**
     * Package-private, so instances are created within this package, as StatsHandler does.
     */
    StatRecord() {
    }

    public String getNumber() {
        return this.number;
    }

    public String getOpenCount() {
        return this.openCount;
    }

    public String getOpenHighlight() {
        return this.openHighlight;
    }

    public String getUnopenCount() {
        return this.unopenCount;
    }

    public String getUnopenHighlight() {
        return this.unopenHighlight;
    }

    /**
     * Takes an Integer object so a value parsed with Integer.valueOf passes straight in.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOpenCount(String openCount) {
        this.openCount = openCount;
    }

    public void setOpenHighlight(String openHighlight) {
        this.openHighlight = openHighlight;
    }

    public void setUnopenCount(String unopenCount) {
        this.unopenCount = unopenCount;
    }

    public void setUnopenHighlight(String unopenHighlight) {
        this.unopenHighlight = unopenHighlight;
    }

    @Override
    public String toString() {
        // The string fields are quoted, so an empty value shows as '' and an element that never
        // appeared shows as 'null'.
        return "StatRecord{id=" + this.id + ", number='" + this.number + "', openCount='" + this.openCount + "', openHighlight='" + this.openHighlight + "', unopenCount='" + this.unopenCount + "', unopenHighlight='" + this.unopenHighlight + "'}";
    }
}

/* Stand-in for the Google Mobile Ads SDK: the reward item a rewarded ad grants. */
package q2;

public class b_2 {
    private final int amount;
    private final String type;

    public b_2(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    /** The reward type. */
    public String a() {
        return type;
    }

    /** The reward amount. */
    public int b() {
        return amount;
    }
}

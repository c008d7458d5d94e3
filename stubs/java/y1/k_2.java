/* Stand-in for the Google Mobile Ads SDK: the full-screen content callback of a full-screen ad. */
package y1;

public abstract class k_2 {
    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(a_2 error) {
    }

    /** The ad was shown. */
    public void e() {
    }
}

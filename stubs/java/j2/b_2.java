/* Stand-in for the Google Mobile Ads SDK: the load callback of an interstitial ad. */
package j2;

import y1.l_2;

public abstract class b_2 {
    /** The load failed. */
    public void a(l_2 error) {
    }

    /** The ad loaded. */
    public void b(Object ad) {
    }
}

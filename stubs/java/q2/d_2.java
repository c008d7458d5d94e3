/* Stand-in for the Google Mobile Ads SDK: the load callback of a rewarded ad. */
package q2;

import y1.l_2;

public abstract class d_2 {
    /** The load failed. */
    public void a(l_2 error) {
    }

    /** The ad loaded. */
    public void b(c_2 ad) {
    }
}

/* Stand-in for the Google Mobile Ads SDK: the ad listener given to the ad loader. */
package y1;

public abstract class c_2 {
    /** The load failed. */
    public void e(l_2 error) {
    }

    /** The ad loaded. */
    public void i() {
    }
}

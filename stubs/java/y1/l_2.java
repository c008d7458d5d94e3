/* Stand-in for the Google Mobile Ads SDK: a load error. Loads here never fail, so nothing makes one. */
package y1;

public class l_2 extends a_2 {
    public l_2(int code, String message) {
        super(code, message);
    }
}

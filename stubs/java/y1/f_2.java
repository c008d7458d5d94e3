/* Stand-in for the Google Mobile Ads SDK: an ad request and its builder. */
package y1;

public class f_2 {
    private f_2() {
    }

    public static class a_2 {
        /** Builds the request. */
        public f_2 c() {
            return new f_2();
        }
    }
}

/* Stand-in for the Google Mobile Ads SDK: an ad error (why full-screen content failed to show). */
package y1;

public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int c() {
        return code;
    }

    /** The error message. */
    public String f() {
        return message;
    }
}

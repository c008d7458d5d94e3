/* Stand-in for the Google Mobile Ads SDK: the listener told when initialization is done. */
package e2;

public interface c_2 {
    void a(b_2 status);
}

/* Stand-in for the Google Mobile Ads SDK: the video controller of media content, and its lifecycle callbacks. */
package y1;

public interface v_2 {
    /** Whether the content has a video. */
    boolean a();

    /** Sets the video lifecycle callbacks. */
    void b(a_2 callbacks);

    abstract class a_2 {
        /** The video ended. */
        public void a() {
        }
    }
}

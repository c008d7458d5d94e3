/* Stand-in for the Google Mobile Ads SDK: the media content of a native ad. Native ads here carry none. */
package y1;

public interface m_2 {
    v_2 getVideoController();
}

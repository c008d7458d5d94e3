/* Stand-in for the Google Mobile Ads SDK: a banner ad size. */
package y1;

import android.content.Context;

public class g_2 {
    private final int width;

    private g_2(int width) {
        this.width = width;
    }

    /** An adaptive banner size for the given width in dp. */
    public static g_2 a(Context context, int width) {
        return new g_2(width);
    }
}

/* Stand-in for the Google Mobile Ads SDK: the banner ad view. A plain, empty view: it shows no creative. */
package y1;

import android.content.Context;
import android.widget.FrameLayout;

public class h_2 extends FrameLayout {
    private String adUnitId;
    private g_2 adSize;
    private boolean loaded;

    public h_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    /** Destroys the banner. */
    public void a() {
        loaded = false;
    }

    /** Loads the banner: succeeds at once. */
    public void b(f_2 request) {
        loaded = true;
    }

    /** Pauses the banner: nothing runs here to pause. */
    public void c() {
    }

    /** Resumes the banner: nothing runs here to resume. */
    public void d() {
    }
}

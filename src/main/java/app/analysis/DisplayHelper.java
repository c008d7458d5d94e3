/*
 * A lazily created singleton that works out ball image sizes from the screen width, renders HTML
 * strings into TextViews, and stores a size setting that shifts scale factors. calcBallSize reads
 * the width through getScreenWidth. adjustForSize reads the stored setting, so setSizeSetting must
 * run before it. The three lottery setters write straight into the static fields of AppSettings.
 */
package app.analysis;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import net.gallatia.dailymillion.MyApp;
import net.gallatia.dailymillion.R;

public class DisplayHelper {
    private static final String TAG = DisplayHelper.class.getName();
    private static DisplayHelper instance;
    private String sizeSetting;

    public static DisplayHelper getInstance() {
        if (instance == null) {
            instance = new DisplayHelper();
        }
        return instance;
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) MyApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Splits the screen width into unit equal slots, and each slot loses one BallSpacing. Example:
     * a width of 1080, spacing of 8 and unit of 7 give (1080 - 56) / 7 = 146. With extrabox the
     * unit becomes 8, giving (1080 - 64) / 8 = 127. Integer division drops any remainder.
     */
    public int calcBallSize(int unit, boolean extrabox) {
        Resources rsrc = MyApp.getInstance().getResources();
        int space = (int) rsrc.getDimension(R.dimen.BallSpacing);
        int screen_width = getScreenWidth();

        if (extrabox) {
            unit += 1;
        }
        return (screen_width - space * unit) / unit;
    }

    /**
     * On API 24 and up it uses compact HTML mode; older releases fall back to the one-argument
     * Html.fromHtml.
     */
    public void setHtmlText(TextView text_view, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text_view.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT));
        } else {
            text_view.setText(Html.fromHtml(text));
        }
    }

    public String getSizeSetting() {
        return sizeSetting;
    }

    public void setSizeSetting(String sizeSetting) {
        this.sizeSetting = sizeSetting;
    }

    /**
     * Example: a factor of 7 becomes 8 for "small", which means more slots and so smaller balls in
     * calcBallSize, and 6 for "large". The setting must not be null, because a switch on a null
     * String throws NullPointerException.
     */
    public int adjustForSize(int value) {
        switch (getSizeSetting()) {
            case "small":
                return value + 1;
            case "large":
                return value - 1;
            default:
                return value;
        }
    }

    public void setLotteryName(String value) {
        AppSettings.lotteryName = value;
    }

    public void setLotteryCode(String value) {
        AppSettings.lotteryCode = value;
    }

    public void setLotteryType(String value) {
        AppSettings.lotteryType = value;
    }
}

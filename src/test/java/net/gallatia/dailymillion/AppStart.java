/*
 * A launcher run through JUnit: it starts the data server, launches MainActivity online, and for
 * each of the five tabs selects it, waits until no progress bar is showing, saves a PNG of the
 * whole window and prints the visible texts. ready walks the fragment's view tree looking for a
 * progress bar that is still shown. describe flattens the visible tree into text, one line per
 * table row, and the printout is cut to the first twelve and last two lines.
 */
package net.gallatia.dailymillion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test: mvn test -Dtest=AppStart. Launches MyApp and MainActivity
 * against the stand-in data server, opens each tab, writes target/screen-N-TAB.png and prints
 * what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * In pager order; the names are used in the file names and headings.
     */
    private static final String[] TABS = {"LATEST", "HISTORY", "ANALYSIS", "CHART", "RANDOM"};

    @Test
    public void start() throws Exception {
        AppHarness.startServer();
        MainActivity activity = AppHarness.launch(true).get();
        for (int position = 0; position < TABS.length; position++) {
            AppHarness.selectTab(activity, position);
            String tag = "f" + position;
            // Downloads run on their own threads; the screen is ready when its progress bar is gone.
            AppHarness.waitFor(() -> ready(activity.getSupportFragmentManager().findFragmentByTag(tag).getView()));
            View screen = activity.getWindow().getDecorView();
            // The native graphics mode makes draw render real pixels into this ARGB bitmap.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            String file = "target/screen-" + position + "-" + TABS[position] + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder shown = new StringBuilder();
            describe(activity.getSupportFragmentManager().findFragmentByTag(tag).getView(), shown);
            String[] lines = shown.toString().split("\n");
            System.out.println("== " + TABS[position] + " (" + file + "), " + lines.length + " lines:");
            for (int i = 0; i < lines.length; i++) {
                if (i < 12 || i >= lines.length - 2) {
                    System.out.println(lines[i]);
                } else if (i == 12) {
                    System.out.println(" ...");
                }
            }
        }
    }

    private static boolean ready(View view) {
        // A missing view or any progress bar still shown counts as not ready.
        if (view == null || (view instanceof ProgressBar && view.isShown())) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!ready(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The texts on the screen, a line per table row, with [image] where an image stands. */
    private static void describe(View view, StringBuilder out) {
        // Views that are hidden or off screen add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Text is checked before image and group, so a TextView with empty text adds nothing; line
        // breaks inside the text become spaces so one row stays one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(' ').append(((TextView) view).getText().toString().replace('\n', ' ')).append(" |");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append(" [image]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
            // A row ends its line only if something was added since the last line break, so rows
            // that show nothing leave no blank lines.
            if (view instanceof android.widget.TableRow && out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
                out.append('\n');
            }
        }
    }
}

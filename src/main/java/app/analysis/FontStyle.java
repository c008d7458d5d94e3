/*
 * Ties each label-size choice to a style resource id, which is fixed when the constants are
 * created and read back through getStyleResId.
 */
package app.analysis;

import net.gallatia.dailymillion.R;

/**
 * Label font sizes the user can pick in the settings (FONT_STYLE stores the constant's name).
 * Each one names a style that sets the label text size attributes of the theme.
 */
public enum FontStyle {
    Small(R.style.FontStyle_Small),
    Medium(R.style.FontStyle_Medium),
    Large(R.style.FontStyle_Large);

    private final int styleResId;

    FontStyle(int styleResId) {
        this.styleResId = styleResId;
    }

    public int getStyleResId() {
        return styleResId;
    }
}

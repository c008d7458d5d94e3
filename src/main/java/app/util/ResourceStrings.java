/*
 * Small helpers over Android resources: one finds a string by its resource name at run time, the
 * other gives the package name to search in.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

public abstract class ResourceStrings {
    /**
     * Looks a string resource up by name in the given package; null when there is no such string.
     */
    public static String getString(String name, Resources resources, String packageName) {
        // getIdentifier returns 0 for an unknown name, which becomes null; for example, name
        // "title" in the app's package resolves R.string.title.
        int id = resources.getIdentifier(name, "string", packageName);
        return id == 0 ? null : resources.getString(id);
    }

    public static String getResourcePackageName(Context context) {
        return context.getPackageName();
    }
}

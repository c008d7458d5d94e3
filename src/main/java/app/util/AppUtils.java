/*
 * Static helpers: a deep copy made by serialization, a key lookup over two parallel arrays, and
 * reading the google_app_id string resource.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.common.Preconditions;

public abstract class AppUtils {
    /**
     * The object is written with Java serialization into a byte array and read back as a new
     * graph, so every object it reaches must be Serializable; otherwise NotSerializableException,
     * an IOException, leads to null.
     */
    public static Object deepCopy(Object object) {
        if (object != null) {
            ByteArrayOutputStream bos = null;
            ObjectOutputStream out = null;
            ObjectInputStream in = null;
            try {
                try {
                    bos = new ByteArrayOutputStream();
                    out = new ObjectOutputStream(bos);
                    out.writeObject(object);

                    // Make an input stream from the byte array and read
                    // a copy of the object back in.
                    out.flush();
                    in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
                    return in.readObject();
                } finally {
                    if (out != null) {
                        // Closing the ObjectOutputStream also closes the ByteArrayOutputStream
                        // beneath it.
                        out.close();
                    }

                    if (in != null) {
                        in.close();
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                // a failed copy or close yields null
            }
        }

        // Reached for a null argument or after any caught failure.
        return null;
    }

    /**
     * Returns to[i] for the first i where from[i] equals key, with a null key matching a null
     * element; entries past the shorter array are ignored, so key "b" with from {"a","b"} and to
     * {"1"} gives null.
     */
    public static String findMappedValue(final String key, final String[] from, final String[] to) {
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        int n = Math.min(from.length, to.length);
        for (int i = 0; i < n; i++) {
            String element = from[i];
            if ((key == null && element == null) || (key != null && key.equals(element))) {
                return to[i];
            }
        }
        return null;
    }

    /**
     * Returns the "google_app_id" string resource.
     */
    public static String getGoogleAppId(final Context context, final String googleAppIdStr, final String appPackageName) {
        Preconditions.checkNotNull(context);
        // An empty or null appPackageName falls back to the context's resource package name.
        return ResourceStrings.getString("google_app_id", context.getResources(), TextUtils.isEmpty(appPackageName) ? ResourceStrings.getResourcePackageName(context) : appPackageName);
    }
}

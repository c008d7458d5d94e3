/*
 * Robolectric tests of AppUtils, run against the app's own resources. They check how the Google
 * app id is read per package, that deepCopy gives an equal but separate copy, and that
 * findMappedValue pairs keys and values by position.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import examples.LibraryCallers;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void readsTheGoogleAppIdOfAPackage() {
        Context context = RuntimeEnvironment.getApplication();
        String appId = context.getString(net.gallatia.dailymillion.R.string.google_app_id);
        // A null package reads the app's own package, through LibraryCallers and directly alike.
        assertEquals(appId, LibraryCallers.googleAppId(context));
        assertEquals(appId, AppUtils.getGoogleAppId(context, null, "net.gallatia.dailymillion"));
        // The system package has no google_app_id, so the result is null rather than an exception.
        assertNull(AppUtils.getGoogleAppId(context, null, "android"));
    }

    @Test
    public void deepCopyGivesAnEqualSeparateCopy() {
        List<List<String>> original = new ArrayList<>(List.of(new ArrayList<>(List.of("a", "b"))));
        List<List<String>> copy = (List<List<String>>) AppUtils.deepCopy(original);
        assertEquals(original, copy);
        // Equal contents but a different inner list shows that the copy reaches nested lists.
        assertNotSame(original.get(0), copy.get(0));
        assertNull(AppUtils.deepCopy(null));
        // A list holding a plain Object gives null rather than throwing.
        assertNull(AppUtils.deepCopy(new ArrayList<>(List.of(new Object()))));
    }

    @Test
    public void findMappedValueMapsByPositionOverTheShorterArray() {
        String[] keys = {"a", null, "c"};
        String[] values = {"1", "2"};
        assertEquals("1", AppUtils.findMappedValue("a", keys, values));
        // A null key matches the null entry at index 1, so it yields values[1], "2".
        assertEquals("2", AppUtils.findMappedValue(null, keys, values));
        // "c" sits at index 2, past the end of values, so no value is found.
        assertNull(AppUtils.findMappedValue("c", keys, values));
    }
}

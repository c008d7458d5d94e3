/*
 * Checks that the heartbeat controller records at most one heartbeat a day in storage that
 * outlives the controller, and sends it once. Each controller gets the Robolectric application, an
 * initialized FirebaseApp, a set of components, a fixed user agent and an executor that runs tasks
 * on the calling thread. getFlushTask stores today's heartbeat, checkHeartBeat reports what the
 * current day has already seen, and getHeartBeatTask gives the pending heartbeats as base64 text
 * over gzip-compressed JSON, which payload turns back into JSON. Storage is shared by every
 * controller in a test, so one controller's flush is visible to the next, and reading a payload
 * empties it.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.UserManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;

import examples.LibraryCallers;

/** The heartbeat controller as the components host builds it. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatControllerTest {
    /**
     * An anonymous implementation with no body; the tests only need a component set that is not
     * empty, so nothing about the component itself is checked.
     */
    private static final HeartBeatComponent COMPONENT = new HeartBeatComponent() {
    };

    private static HeartBeatController controller(Set<HeartBeatComponent> components) {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run runs each task inline, so the flush and heartbeat tasks have finished
        // before the test reads checkHeartBeat or a task result; the agent supplier always answers
        // fire-app/1.0.
        return LibraryCallers.heartBeatController(context, FirebaseApp.initializeApp(context), components, () -> "fire-app/1.0", Runnable::run);
    }

    /** The payload decoded: URL-safe base64 without padding or wraps, then gzip. */
    private static String payload(HeartBeatController controller) throws Exception {
        String encoded = (String) controller.getHeartBeatTask().getResult();
        // The pattern rejects '+', '/', '=' padding and line breaks, so standard base64, padded or
        // wrapped output fails here with the encoded text as the message.
        assertTrue(encoded, encoded.matches("[A-Za-z0-9_-]+"));
        // URL_SAFE makes the decoder read '-' and '_' where standard base64 has '+' and '/'.
        byte[] zipped = Base64.decode(encoded, Base64.URL_SAFE);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String today() {
        // Formats the date the same way the stored heartbeat spells it, for example 2026-12-01,
        // and uses Locale.US so the digits are always ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The expected date is taken in UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    @Test
    public void storesTodaysHeartbeatAndSendsItOnce() throws Exception {
        HeartBeatController controller = controller(Set.of(COMPONENT));
        // The flush stores today's heartbeat before anything checks or reads it.
        controller.getFlushTask();
        // The first check of the day answers GLOBAL, and a second check on the same day answers
        // NONE because the date is already recorded.
        assertEquals(HeartBeatCheck.CheckResult.GLOBAL, controller.checkHeartBeat("fire-app"));
        assertEquals(HeartBeatCheck.CheckResult.NONE, controller.checkHeartBeat("fire-app"));
        // Kept in storage, so another controller (a later start of the app) reads it.
        assertEquals("{\"heartbeats\":[{\"agent\":\"fire-app\\/1.0\",\"dates\":[\"" + today() + "\"]}],\"version\":\"2\"}",
                payload(controller(Set.of(COMPONENT))));
        // The second controller's payload already took the stored heartbeat, so this one finds an
        // empty list: each heartbeat is sent only once.
        assertEquals("{\"heartbeats\":[],\"version\":\"2\"}", payload(controller));
    }

    @Test
    public void storesNothingWithoutComponentsOrWhileTheUserIsLocked() throws Exception {
        // With an empty component set the flush stores nothing, so a later controller that has a
        // component still reads an empty list.
        controller(Set.of()).getFlushTask();
        assertEquals("{\"heartbeats\":[],\"version\":\"2\"}", payload(controller(Set.of(COMPONENT))));

        UserManager users = (UserManager) RuntimeEnvironment.getApplication().getSystemService(Context.USER_SERVICE);
        // While the user is locked, the heartbeat task yields an empty string instead of encoded
        // JSON.
        shadowOf(users).setUserUnlocked(false);
        HeartBeatController locked = controller(Set.of(COMPONENT));
        locked.getFlushTask();
        assertEquals("", locked.getHeartBeatTask().getResult());
        // Unlocking again yields a payload, but it is empty, which shows the flush made while
        // locked stored nothing.
        shadowOf(users).setUserUnlocked(true);
        assertEquals("{\"heartbeats\":[],\"version\":\"2\"}", payload(locked));
    }
}

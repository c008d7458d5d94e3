/*
 * Drives the app's messaging service with hand-built Firebase intents under Robolectric. It checks
 * the notifications the service posts and the registrations the test server records. The server is
 * started once per class through AppHarness. Registrations are counted by substring match over the
 * lines of target/registrations.log, so each test filters by its own token to avoid matching lines
 * left by other tests. deliver() starts one service instance for one intent and then reads
 * notification id 1. Each call therefore sees only the latest notification posted under that id.
 */
package net.gallatia.dailymillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.analysis.AppPreferences;

/** Push messages, and the registration of the device's token with the app's server. */
@RunWith(RobolectricTestRunner.class)
public class PushAndRegistrationTest {
    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class because every test here depends on the same server
        // being up before any service or launch call.
        AppHarness.startServer();
    }

    /** How many registrations the stand-in server received with these query parts. */
    private static long registrations(String... parts) {
        // A relative path, so it resolves against the working directory the tests run in.
        Path log = Path.of("target/registrations.log");
        List<String> lines;
        try {
            // A missing log counts as zero registrations rather than an error, so a check made
            // before the first registration still passes.
            lines = Files.exists(log) ? Files.readAllLines(log) : List.of();
        } catch (IOException e) {
            // Rethrown unchecked so registrations() needs no throws clause and can be called from
            // the polling lambdas.
            throw new UncheckedIOException(e);
        }
        // A line matches only if it contains every part, in any order; with no parts every line
        // matches. Example: parts "regid=t1" and "lang=en" count a line holding both but not one
        // with lang=ja.
        return lines.stream().filter(line -> {
            for (String part : parts) {
                if (!line.contains(part)) {
                    return false;
                }
            }
            return true;
        }).count();
    }

    private static Notification deliver(Intent intent) {
        // Builds a fresh service for every intent, so no state carries over between deliveries
        // through the service object.
        Robolectric.buildService(FCMMessagingService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up id 1, the id every check below relies on; a later notification under the same
        // id replaces the earlier one.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void messagesBecomeNotifications() {
        Context app = RuntimeEnvironment.getApplication();
        // A topic message with a numeric code should show the string resource for that code, here
        // fcm_msg_2, under the app name.
        Intent coded = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "/topics/dailymillion").putExtra("code", "2");
        Notification notification = deliver(coded);
        assertEquals(app.getString(R.string.fcm_msg_2), shadowOf(notification).getContentText());
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());

        // The notification title and body keys supply the title and text straight from the
        // payload.
        Intent payload = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("gcm.notification.title", "New draw").putExtra("gcm.notification.body", "Results are out");
        notification = deliver(payload);
        assertEquals("Results are out", shadowOf(notification).getContentText());
        assertEquals("New draw", shadowOf(notification).getContentTitle());

        // A code this version has no message for is passed over, as if there were none.
        notification = deliver(new Intent(payload).putExtra("code", "999"));
        assertEquals("Results are out", shadowOf(notification).getContentText());

        // A topic message with neither a code nor a payload: the text falls back to an empty
        // string and the title to the app name.
        notification = deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "/topics/dailymillion"));
        assertEquals("", shadowOf(notification).getContentText());
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
    }

    @Test
    public void aNewTokenIsSubscribedAndRegisteredThreeSecondsLater() throws Exception {
        // nanoTime makes the token unique, so lines from earlier tests or runs in the shared log
        // cannot match it.
        String token = "token-" + System.nanoTime();
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token));
        // Runs posted work so the topic subscription triggered by the new token is done before it
        // is checked.
        AppHarness.idle();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("dailymillion"));
        // A real half-second wait gives any immediate request time to arrive, so the zero count
        // below means none was sent yet.
        Thread.sleep(500);
        assertEquals(0, registrations("regid=" + token));
        // Advances the paused main looper by three seconds to fire the delayed registration;
        // waitFor then polls until the server has logged it.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // Exactly one line must carry the token, lang=en and the user prefix, so the request went
        // out once with those fields.
        assertTrue(AppHarness.waitFor(() -> registrations("regid=" + token, "lang=en", "user=net.gallatia.dailymillion:FCM:") == 1));
    }

    @Test
    public void theAppRegistersOnceForEachVersionOrLanguage() throws Exception {
        // The default locale is global, so it is restored in finally to keep the change from
        // leaking into later tests.
        Locale saved = Locale.getDefault();
        try {
            AppHarness.launch(false);
            String token = (String) FirebaseMessaging.getInstance().getToken().getResult();
            assertTrue(AppHarness.waitFor(() -> registrations("regid=" + token, "lang=en", "user=net.gallatia.dailymillion:FCM:") == 1));
            // The token that was registered is also stored in AppPreferences.
            assertEquals(token, AppPreferences.getInstance().getTokenId());

            // A second launch in the same language must not register again; the lang=en count of
            // one checked at the end confirms this.
            AppHarness.launch(false);
            // Changing only the language must cause exactly one new registration, with lang=ja,
            // for the same token.
            Locale.setDefault(Locale.JAPAN);
            AppHarness.launch(false);
            assertTrue(AppHarness.waitFor(() -> registrations("regid=" + token, "lang=ja") == 1));
            assertEquals(1, registrations("regid=" + token, "lang=en"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}

/*
 * Receives Firebase Cloud Messaging pushes, shows them as a notification, and registers the device
 * token with a server. onNewToken stores the token and subscribes to a topic. When that
 * subscription succeeds, a task waits three seconds on the main thread and then starts a
 * background thread that sends an HTTP GET carrying the token, the language and the encoded user
 * ID. onMessageReceived chooses the text in this order: a data "code" mapped to a string resource,
 * then the notification payload, then empty text under the app name. Every notification is posted
 * with the same ID, so each one replaces the one before.
 */
package net.gallatia.dailymillion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.analysis.AppSettings;

import com.google.android.gms.tasks.Task;

public class FCMMessagingService extends FirebaseMessagingService {
    private static final String TAG = FCMMessagingService.class.getName();
    private final boolean debug = AppSettings.debugEnabled;
    /**
     * Written in onNewToken and read three seconds after a successful subscription by
     * registerWithToken; it is the only state shared between the two.
     */
    private String token;

    private void onTopicSubscriptionComplete(final Task task) {
        // When the task failed the subscription is treated as failed and no registration is sent.
        if (!task.isSuccessful()) {
            if(debug) {
                Log.d(TAG, "FCM: FCM topic subscription FAILED");
            }
            return;
        }

        if(debug) {
            Log.d(TAG, "FCM: FCM topic subscribed");
        }
        Runnable deviceRegisterTask = () -> registerWithToken();

        // Waits 3000 ms on the main looper; the runnable only spawns a worker thread in
        // registerDevice, so no network I/O runs on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(deviceRegisterTask, 3000);
    }

    private void registerWithToken() {
        registerDevice(token);
    }

    /**
     * Runs on a worker thread. Any exception, such as a malformed URL, a timeout or an I/O error,
     * is caught and only logged, and nothing is retried.
     */
    private void sendRegistrationRequest(String sURL) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(sURL);

            if (debug) {
                Log.d(TAG, "sURL:" + sURL);
            }

            // Wrapped by Firebase Performance so that the request is recorded as a network trace.
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
                    url.openConnection());
            urlConnection.setRequestMethod("GET");
            // Connect and read each allow 8 s, so a stalled request can take about 16 s.
            urlConnection.setConnectTimeout(8000);
            urlConnection.setReadTimeout(8000);


            // The body is read only on HTTP 200 and is joined without line breaks; it is used only
            // for the debug log.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                if (debug) {
                    Log.d(TAG, result.toString());
                }
            }

        } catch (Exception e) {
            if (debug) {
                Log.d(TAG, "e:" + e.getMessage());
            }

        } finally {
            if (urlConnection != null) {
                // Runs in finally, so the connection is released on success, on a non-200 reply
                // and on an exception alike.
                urlConnection.disconnect();
            }
        }

    }

    private void registerDevice(String sToken) {
        String sDeviceID = sToken;
        String sLang = ((MyApp) getApplication()).getLanguageCode();

        // The query carries three parameters: regid, which is the token, lang and user.
        String sURL = "https://apps.dailymillion.example/android/dailymillion/admin/regAndroid.php?regid=" +
                sDeviceID + "&lang=" + sLang + "&user="+((MyApp) getApplication()).getEncodedUserId();

        // Each registration gets its own thread.
        new Thread(() -> sendRegistrationRequest(sURL)).start();
    }

    private void showNotification(String msg, String title) {
        long when = System.currentTimeMillis();
        Notification.Builder builder;
        String channelId = getResources().getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        long[] vibrate = new long[]{100, 100, 200};

        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed and it is
        // brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent;
        // FLAG_IMMUTABLE exists from API 23; older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Channels are required from API 26. Creating a channel whose ID already exists does
            // not change its sound, vibration or importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = getResources().getString(R.string.fcm_channel_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(vibrate);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(defaultSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationChannel.canShowBadge();

                notificationManager.createNotificationChannel(notificationChannel);
                notificationChannel.setDescription(msg);

                builder = new Notification.Builder(this, channelId)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setChannelId(channelId)
                        .setContentText(msg)
                        .setContentIntent(pIntent)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.fcm_color))
                        .setSmallIcon(getNotificationIcon())
                        .setWhen(when);
            } else {
                // Before API 26 the sound is set on the notification itself, and no vibration
                // pattern is applied.
                builder = new Notification.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setContentIntent(pIntent)
                        .setSmallIcon(getNotificationIcon())
                        .setWhen(when)
                        .setSound(defaultSoundUri);
            }

            Notification notification = builder.build();
            // The fixed ID 1 makes each new notification replace the previous one.
            notificationManager.notify(1, notification);
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        boolean processedMsg = false;
        // A data payload with a "code" wins: code "7" shows the string resource fcm_msg_7. A code
        // with no such string is passed over, like a data payload without one.
        if (remoteMessage.getData().size() > 0) {
            if (debug) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            }

            Resources res = getResources();
            String msgCode = remoteMessage.getData().get("code");
            // getIdentifier returns 0 when no string has that name.
            int msgId = res.getIdentifier("fcm_msg_" + msgCode, "string", getPackageName());
            if (msgCode != null && msgId != 0) {
                Log.d(TAG, "code: " + msgCode);
                String sMsg = res.getString(msgId);
                Log.d(TAG, "sMsg: " + sMsg);
                showNotification(sMsg, res.getString(R.string.app_name));
                processedMsg = true;
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null && !processedMsg) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        } else if (!processedMsg) {
            // Reached when neither path applies: a data message without a usable code and without
            // a notification payload gets empty text under the app name.
            showNotification("", getResources().getString(R.string.app_name));
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if (debug) {
            Log.d(TAG, "onNewToken:" + token);
        }
        this.token = token;
        // Registration with the server happens only from the subscription's completion listener,
        // after the topic subscription completes.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_topic)).addOnCompleteListener(task -> onTopicSubscriptionComplete(task));
    }

    private int getNotificationIcon() {
        // Both the channel and pre-channel builders use this icon.
        return R.drawable.ic_logo_vector;
    }
}

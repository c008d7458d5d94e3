package com.google.firebase.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

/**
 * Stand-in for FirebaseMessaging of the default app: makes one random token, kept in
 * SharedPreferences, and hands it to the app's messaging service when it is new; records topic
 * subscriptions.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final FirebaseApp app;
    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /** The kept token, made (and sent to the messaging service) the first time. */
    public Task getToken() {
        Context context = app.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String token;
        synchronized (this) {
            token = prefs.getString("token", null);
            if (token != null) {
                return Tasks.forResult(token);
            }
            // A random UUID made on the device, where the library gets its token from the Firebase
            // servers.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        deliverNewToken(context, token);
        return Tasks.forResult(token);
    }

    public Task subscribeToTopic(String topic) {
        synchronized (topics) {
            // Only recorded, nothing sent, while the library subscribes through the Firebase
            // servers.
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }

    /** For tests: the topics subscribed to. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new HashSet<>(topics));
        }
    }

    private static void deliverNewToken(Context context, String token) {
        Intent query = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(query, 0);
        if (info == null || info.serviceInfo == null) {
            return;
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setPackage(context.getPackageName())
                .setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name))
                .putExtra("token", token);
        context.startService(intent);
    }
}

package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Messaging's RemoteMessage, read from the extras of a MESSAGING_EVENT
 * intent: "from", the notification's "gcm.notification.title" and "gcm.notification.body", and
 * every other extra as data.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        String title = extras.getString("gcm.notification.title");
        String body = extras.getString("gcm.notification.body");
        for (String key : extras.keySet()) {
            // All other extras become data, gcm. and google. keys too, where the library keeps
            // such reserved keys out of getData.
            if (!key.equals("from") && !key.equals("gcm.notification.title") && !key.equals("gcm.notification.body")) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

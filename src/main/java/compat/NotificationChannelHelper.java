/*
 * Builds a NotificationChannel from its three required values; that class needs API level 26 or
 * higher, so callers must check the level before calling.
 */
package compat;

import android.app.NotificationChannel;

public abstract class NotificationChannelHelper {
    /**
     * A new channel with the given id, user-visible name and importance; the caller sets the rest
     * and registers it.
     */
    public static NotificationChannel createChannel(String channelId, String channelName, int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }
}

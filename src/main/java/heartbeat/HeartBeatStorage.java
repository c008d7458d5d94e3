/*
 * Stores heartbeats and limits sending to one per UTC day. saveHeartBeat adds a date to an agent's
 * set, and getResults reads every agent's set back sorted. clear drops those sets but keeps the
 * last-sent date, so results are read before clearing. shouldSend and markSent gate sending on
 * that last-sent date.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Heartbeats in SharedPreferences named from the storage key: one string set of dates
 * (yyyy-MM-dd, UTC) per user agent, and the date of the last sent heartbeat.
 */
public class HeartBeatStorage {
    /**
     * Has no agent: prefix, so getResults and clear skip this key.
     */
    private static final String LAST_SENT = "last-sent-date";
    private static final String AGENT_PREFIX = "agent:";
    private final SharedPreferences prefs;

    public HeartBeatStorage(Context context, String storageKey) {
        // Each storage key gets its own preferences file, so controllers with different keys never
        // see each other's dates.
        prefs = context.getSharedPreferences("FirebaseHeartBeat" + storageKey, Context.MODE_PRIVATE);
    }

    private static String formatDate(long millis) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // UTC makes the day the same on every device; for example, millis 0 formats as 1970-01-01
        // in any time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Adds the date of millis to the agent's dates; a date already there is kept once. */
    public void saveHeartBeat(long millis, String userAgent) {
        String key = AGENT_PREFIX + userAgent;
        // The set returned by getStringSet must not be modified, so a copy is edited and written
        // back.
        Set<String> dates = new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
        // add returns false for a date already present, so repeated saves on the same day skip the
        // write.
        if (dates.add(formatDate(millis))) {
            prefs.edit().putStringSet(key, dates).commit();
        }
    }

    /** One result per agent, agents and dates in ascending order. */
    @SuppressWarnings("unchecked")
    public List<HeartBeatResult> getResults() {
        List<HeartBeatResult> results = new ArrayList<>();
        // The TreeMap sorts keys, so agents come out in ascending order; for example, agent:a
        // comes before agent:b.
        Map<String, ?> all = new TreeMap<>(prefs.getAll());
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey().startsWith(AGENT_PREFIX)) {
                // The TreeSet sorts the dates, and yyyy-MM-dd text order matches date order.
                List<String> dates = new ArrayList<>(new TreeSet<>((Set<String>) entry.getValue()));
                results.add(HeartBeatResult.create(entry.getKey().substring(AGENT_PREFIX.length()), dates));
            }
        }
        return results;
    }

    /** Removes the stored heartbeats; the last sent date stays. */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(AGENT_PREFIX)) {
                editor.remove(key);
            }
        }
        // A single commit applies all the removals together.
        editor.commit();
    }

    /** True unless a heartbeat was already sent on the date of now. */
    public boolean shouldSend(long now) {
        // With nothing stored, the null value never equals a date, so this returns true until
        // markSent first runs.
        return !formatDate(now).equals(prefs.getString(LAST_SENT, null));
    }

    public void markSent() {
        // Uses the system clock rather than a passed time, so shouldSend(now) returns false for
        // the rest of that UTC day.
        prefs.edit().putString(LAST_SENT, formatDate(System.currentTimeMillis())).commit();
    }
}

/*
 * Records heartbeats, each a timestamp plus a user agent, in storage and later drains them into a
 * gzipped, URL-safe base64 JSON payload. getFlushTask saves one entry on the background executor,
 * getHeartBeatTask reads and clears every entry and builds the payload, and checkHeartBeat reports
 * whether a send is due and marks it sent. Both tasks skip storage while the device user is
 * locked, resolving at once to an empty string or null. Every storage access synchronizes on the
 * controller, so saving, draining and checking never interleave.
 */
package heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

public class HeartBeatController implements HeartBeatProvider, HeartBeatCheck {
    /**
     * Queried with get() at each access rather than held directly; the private constructor's
     * provider builds a HeartBeatStorage on every call.
     */
    private final Provider<HeartBeatStorage> storage;
    /**
     * Only its size is read: with an empty set, getFlushTask stores nothing.
     */
    private final Set components;
    private final Executor executor;
    private final Provider<UserAgentPublisher> userAgentProvider;
    private final Context context;

    /**
     * Wraps storage creation in a provider so a HeartBeatStorage keyed by the app's persistence
     * key is built only when a method needs it.
     */
    private HeartBeatController(Context context, String storageKey, Set components, Provider<UserAgentPublisher> userAgentProvider, Executor executor) {
        this(() -> {
            return HeartBeatController.createStorage(context, storageKey);
        }, components, executor, userAgentProvider, context);
    }

    /**
     * Registers the controller as the implementation of both HeartBeatProvider and HeartBeatCheck.
     * It declares the Context, FirebaseApp, heartbeat-component set, user-agent provider and
     * Background-qualified Executor dependencies that the factory reads.
     */
    public static Component getComponent() {
        Qualified executorKey = Qualified.qualified(Background.class, Executor.class);
        return Component.builder(HeartBeatController.class, HeartBeatProvider.class, HeartBeatCheck.class).add(Dependency.required(Context.class)).add(Dependency.required(FirebaseApp.class)).add(Dependency.setOf(HeartBeatComponent.class)).add(Dependency.requiredProvider(UserAgentPublisher.class)).add(Dependency.required(executorKey)).factory((container) -> {
            return HeartBeatController.createInstance(executorKey, container);
        }).build();
    }

    private static HeartBeatController createInstance(Qualified executorKey, ComponentContainer container) {
        // The FirebaseApp is used only for its persistence key, which becomes the storage key.
        return new HeartBeatController(container.get(Context.class), container.get(FirebaseApp.class).getPersistenceKey(), container.setOf(HeartBeatComponent.class), container.getProvider(UserAgentPublisher.class), (Executor) container.get(executorKey));
    }

    private static HeartBeatStorage createStorage(Context context, String storageKey) {
        return new HeartBeatStorage(context, storageKey);
    }

    /**
     * Reads all stored results and clears storage before serialising them as a heartbeats array of
     * agent and dates objects plus version "2". Because clearing comes first, a JSON or IO failure
     * afterwards leaves those entries out of both storage and payload.
     */
    private String buildPayload() throws IOException, JSONException {
        synchronized (this) {
            HeartBeatStorage heartBeatStorage = this.storage.get();
            List<HeartBeatResult> results = heartBeatStorage.getResults();
            heartBeatStorage.clear();
            JSONArray heartbeats = new JSONArray();
            for (int i = 0; i < results.size(); i++) {
                HeartBeatResult heartBeatResult = results.get(i);
                JSONObject entry = new JSONObject();
                entry.put("agent", heartBeatResult.getUserAgent());
                entry.put("dates", new JSONArray(heartBeatResult.getUsedDates()));
                heartbeats.put(entry);
            }
            JSONObject payload = new JSONObject();
            payload.put("heartbeats", heartbeats);
            payload.put("version", "2");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Gzip the payload, then encode it as URL-safe base64 without padding or line wrapping
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                // Leaving the try block closes gzip first, writing its trailer, then base64,
                // flushing the last bytes; the buffer is read only after both close.
                gzipOutputStream.write(payload.toString().getBytes("UTF-8"));
            }
            // Base64 output is ASCII, so decoding the bytes as UTF-8 gives the same characters.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    @Override
    public Task getHeartBeatTask() {
        // While the user is locked this resolves at once to an empty string without touching
        // storage; otherwise the payload is built on the executor, and any exception fails the
        // task.
        return !UserManagerCompat.isUserUnlocked(this.context) ? Tasks.forResult("") : Tasks.call(this.executor, () -> {
            return HeartBeatController.this.buildPayload();
        });
    }

    /**
     * Appends one heartbeat stamped with the current time and the publisher's user agent; it
     * returns null so it can serve as the Callable for Tasks.call.
     */
    private Void storeHeartBeat() {
        synchronized (this) {
            this.storage.get().saveHeartBeat(System.currentTimeMillis(), this.userAgentProvider.get().getUserAgent());
        }
        return null;
    }

    @Override
    public synchronized CheckResult checkHeartBeat(String name) {
        long currentTimeMillis = System.currentTimeMillis();
        HeartBeatStorage heartBeatStorage = this.storage.get();
        if (!heartBeatStorage.shouldSend(currentTimeMillis)) {
            return CheckResult.NONE;
        }
        heartBeatStorage.markSent();
        return CheckResult.GLOBAL;
    }

    public Task getFlushTask() {
        // Resolves to null without storing when no heartbeat components are registered or the user
        // is locked; only otherwise does it save a heartbeat on the executor.
        return this.components.size() <= 0 ? Tasks.forResult(null) : !UserManagerCompat.isUserUnlocked(this.context) ? Tasks.forResult(null) : Tasks.call(this.executor, () -> {
            return HeartBeatController.this.storeHeartBeat();
        });
    }

    /**
     * Takes the storage provider directly, so callers can supply their own storage instead of one
     * built from the persistence key.
     */
    HeartBeatController(Provider<HeartBeatStorage> storage, Set components, Executor executor, Provider<UserAgentPublisher> userAgentProvider, Context context) {
        this.storage = storage;
        this.components = components;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

}

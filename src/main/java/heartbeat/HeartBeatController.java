package heartbeat;

import android.content.Context;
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

import v5.b_2;

import x4.c_2;
import x4.e_2;
import x4.f0_2;

/**
 * Keeps stored heartbeats and turns them into an encoded payload; every storage read, write and
 * clear runs under this instance's monitor.
 */
public class HeartBeatController implements HeartBeatProvider, HeartBeatCheck {
    private final b_2 storage;
    private final Set components;
    private final Executor executor;
    private final b_2 userAgentProvider;
    private final Context context;

    private HeartBeatController(Context context, String storageKey, Set components, b_2 userAgentProvider, Executor executor) {
        this((b_2) () -> {
            return HeartBeatController.createStorage(context, storageKey);
        }, components, executor, userAgentProvider, context);
    }

    public static c_2 getComponent() {
        f0_2 executorKey = f0_2.a(w4.a_2.class, Executor.class);
        // The same executorKey object is declared as a dependency here and looked up in
        // createInstance.
        return c_2.d(HeartBeatController.class, HeartBeatProvider.class, HeartBeatCheck.class).b(x4.r_2.j(Context.class)).b(x4.r_2.j(s4.e_2.class)).b(x4.r_2.m(HeartBeatComponent.class)).b(x4.r_2.l(o6.i_2.class)).b(x4.r_2.k(executorKey)).f((container) -> {
            return HeartBeatController.createInstance(executorKey, container);
        }).d();
    }

    private static HeartBeatController createInstance(f0_2 executorKey, e_2 container) {
        return new HeartBeatController((Context) container.a(Context.class), ((s4.e_2) container.a(s4.e_2.class)).n(), container.c(HeartBeatComponent.class), container.d(o6.i_2.class), (Executor) container.g(executorKey));
    }

    private static HeartBeatStorage createStorage(Context context, String storageKey) {
        return new HeartBeatStorage(context, storageKey);
    }

    private String buildPayload() throws IOException, JSONException {
        // Same monitor as storeHeartBeat and checkHeartBeat, so no heartbeat is saved between
        // reading and clearing the results.
        synchronized (this) {
            HeartBeatStorage heartBeatStorage = (HeartBeatStorage) this.storage.get();
            List results = heartBeatStorage.getResults();
            // Cleared as soon as the results are read, so each stored heartbeat goes into at most
            // one payload.
            heartBeatStorage.clear();
            JSONArray heartbeats = new JSONArray();
            for (int i = 0; i < results.size(); i++) {
                HeartBeatResult heartBeatResult = (HeartBeatResult) results.get(i);
                JSONObject entry = new JSONObject();
                entry.put("agent", heartBeatResult.getUserAgent());
                entry.put("dates", new JSONArray(heartBeatResult.getUsedDates()));
                heartbeats.put(entry);
            }
            JSONObject payload = new JSONObject();
            payload.put("heartbeats", heartbeats);
            // One result gives {"heartbeats":[{"agent":…,"dates":[…]}],"version":"2"} before
            // compression.
            payload.put("version", "2");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Gzip the payload, then encode it as URL-safe base64 without padding or line wrapping
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                gzipOutputStream.write(payload.toString().getBytes("UTF-8"));
            }
            // Read only after the try block: closing gzip writes its trailer, then closing base64
            // flushes its last bytes.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    @Override
    public v3.i_2 getHeartBeatTask() {
        // While the user is still locked, buildPayload does not run and storage is left untouched.
        return !UserManagerCompat.isUserUnlocked(this.context) ? v3.l_2.e("") : v3.l_2.c(this.executor, () -> {
            return HeartBeatController.this.buildPayload();
        });
    }

    private Void storeHeartBeat() {
        synchronized (this) {
            ((HeartBeatStorage) this.storage.get()).saveHeartBeat(System.currentTimeMillis(), ((o6.i_2) this.userAgentProvider.get()).a());
        }
        return null;
    }

    @Override
    public synchronized CheckResult checkHeartBeat(String name) {
        long currentTimeMillis = System.currentTimeMillis();
        HeartBeatStorage heartBeatStorage = (HeartBeatStorage) this.storage.get();
        // Check and mark run under one monitor, so no other check or store interleaves between
        // them.
        if (!heartBeatStorage.shouldSend(currentTimeMillis)) {
            return CheckResult.NONE;
        }
        heartBeatStorage.markSent();
        return CheckResult.GLOBAL;
    }

    public v3.i_2 getFlushTask() {
        // Nothing is stored when the components set is empty or the user is still locked.
        return this.components.size() <= 0 ? v3.l_2.e(null) : !UserManagerCompat.isUserUnlocked(this.context) ? v3.l_2.e(null) : v3.l_2.c(this.executor, () -> {
            return HeartBeatController.this.storeHeartBeat();
        });
    }

    HeartBeatController(b_2 storage, Set components, Executor executor, b_2 userAgentProvider, Context context) {
        this.storage = storage;
        this.components = components;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

}

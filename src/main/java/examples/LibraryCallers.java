package examples;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import app.util.AppUtils;
import heartbeat.HeartBeatComponent;
import heartbeat.HeartBeatController;
import inject.DoubleCheck;

/**
 * What the callers of the app's library parts do; nothing in the app itself calls these parts. A
 * Firebase components host builds the heartbeat controller from its component, an injection graph
 * scopes a provider with DoubleCheck, and Firebase's set-up reads the app id through AppUtils.
 */
public final class LibraryCallers {
    private LibraryCallers() {
    }

    /** The controller, made by the components host from HeartBeatController's component. */
    public static HeartBeatController heartBeatController(Context context, s4.e_2 firebaseApp, Set<HeartBeatComponent> components,
                                                          o6.i_2 userAgentPublisher, Executor backgroundExecutor) {
        x4.n_2 host = new x4.n_2()
                .put(Context.class, context)
                .put(s4.e_2.class, firebaseApp)
                .put(o6.i_2.class, userAgentPublisher)
                .put(x4.f0_2.a(w4.a_2.class, Executor.class), backgroundExecutor);
        for (HeartBeatComponent component : components) {
            host.addToSet(HeartBeatComponent.class, component);
        }
        return host.add(HeartBeatController.getComponent()).a(HeartBeatController.class);
    }

    /** A provider scoped as an injection graph scopes one: the first object, every time. */
    public static Provider scoped(Provider factory) {
        return DoubleCheck.a(factory);
    }

    /** The google_app_id of the app's own package, as Firebase's options read it. */
    public static String googleAppId(Context context) {
        return AppUtils.getGoogleAppId(context, null, null);
    }
}

/*
 * Shows how outside code reaches three library pieces: the heartbeat controller through a
 * components host, a provider scoped by DoubleCheck, and the Google app id read through AppUtils.
 * Each method is a single static call chain with no shared state, and the private constructor
 * keeps the class from being instantiated.
 */
package examples;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Qualified;
import com.google.firebase.platforminfo.UserAgentPublisher;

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
    public static HeartBeatController heartBeatController(Context context, FirebaseApp firebaseApp, Set<HeartBeatComponent> components,
                                                          UserAgentPublisher userAgentPublisher, Executor backgroundExecutor) {
        // Registers the values the controller's component can draw on; the executor is keyed by
        // the Background qualifier so it is told apart from other executors.
        ComponentRuntime host = new ComponentRuntime()
                .put(Context.class, context)
                .put(FirebaseApp.class, firebaseApp)
                .put(UserAgentPublisher.class, userAgentPublisher)
                .put(Qualified.qualified(Background.class, Executor.class), backgroundExecutor);
        // Each component is added to the set registered under HeartBeatComponent, which is the set
        // the controller receives.
        for (HeartBeatComponent component : components) {
            host.addToSet(HeartBeatComponent.class, component);
        }
        // The controller's own component is added last, after the values it draws on.
        return host.add(HeartBeatController.getComponent()).get(HeartBeatController.class);
    }

    /** A provider scoped as an injection graph scopes one: the first object, every time. */
    public static Provider scoped(Provider factory) {
        return DoubleCheck.provider(factory);
    }

    /** The google_app_id of the app's own package, as Firebase's options read it. */
    public static String googleAppId(Context context) {
        // The null package makes AppUtils read the calling app's own package, as AppUtilsTest
        // checks against the google_app_id string resource.
        return AppUtils.getGoogleAppId(context, null, null);
    }
}

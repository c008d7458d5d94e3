package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for FirebaseApp: the default app of the running application.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Keeps the default app; a new one only for another application. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Another application context replaces the default app here; the SDK's initializeApp
        // returns the existing default app instead.
        if (defaultApp == null || defaultApp.context != applicationContext) {
            defaultApp = new FirebaseApp(applicationContext);
        }
        return defaultApp;
    }

    /** The default app; initializeApp must have run first. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getPersistenceKey() {
        return "[DEFAULT]";
    }
}

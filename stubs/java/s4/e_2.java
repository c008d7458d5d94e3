package s4;

import android.content.Context;

/**
 * Stand-in for FirebaseApp: the default app of the running application. p(context) =
 * initializeApp, n() = persistence key.
 */
public class e_2 {
    private static e_2 defaultApp;
    private final Context context;

    private e_2(Context context) {
        this.context = context;
    }

    /** initializeApp: keeps the default app; a new one only for another application. */
    public static synchronized e_2 p(Context context) {
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (defaultApp == null || defaultApp.context != applicationContext) {
            defaultApp = new e_2(applicationContext);
        }
        return defaultApp;
    }

    /** The default app; initializeApp must have run first. */
    public static synchronized e_2 getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** getPersistenceKey */
    public String n() {
        return "[DEFAULT]";
    }
}

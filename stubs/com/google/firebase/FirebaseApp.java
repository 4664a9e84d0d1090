// Stand-in for Firebase's FirebaseApp: initialisation works offline and only keeps the
// application context for FirebaseInstanceId.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    /** The app made by initializeApp; fails before it. */
    public static FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("initializeApp has not been called");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }
}

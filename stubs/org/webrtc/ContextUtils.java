// Stand-in for WebRTC's Android library (no registry serves a build that runs on a JVM): a plain
// replacement with only the members this app calls.
package org.webrtc;

import android.content.Context;

/** Keeps the application context for code that has no other way to reach it. */
public final class ContextUtils {
    private static Context applicationContext;

    private ContextUtils() {
    }

    /**
     * A null context is stored here, unlike WebRTC, which throws.
     */
    public static void initialize(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}

// Stand-in for WebRTC's Android library (no registry serves a build that runs on a JVM): a plain
// replacement with only the members this app calls.
package org.webrtc;

/** An EGL context holder; nothing is rendered here, so it holds a plain token object. */
public class EglBase {
    public static class Context {
    }

    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}

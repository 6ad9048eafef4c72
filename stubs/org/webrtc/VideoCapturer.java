// Stand-in for WebRTC's Android library (no registry serves a build that runs on a JVM): a plain
// replacement with only the members this app calls.
package org.webrtc;

/** A video source. Nothing is captured here; only the calls the app makes exist. */
public interface VideoCapturer {
    void stopCapture();

    void dispose();
}

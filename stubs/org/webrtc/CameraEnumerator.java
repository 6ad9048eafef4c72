// Stand-in for WebRTC's Android library (no registry serves a build that runs on a JVM): a plain
// replacement with only the members this app calls.
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);
}

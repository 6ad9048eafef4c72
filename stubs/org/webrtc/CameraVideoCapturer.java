// Stand-in for WebRTC's Android library (no registry serves a build that runs on a JVM): a plain
// replacement with only the members this app calls.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    /** Told about camera events; none are sent here. */
    interface CameraEventsHandler {
    }

    /** Told when a camera switch is done; none are sent here. */
    interface CameraSwitchHandler {
    }

    void switchCamera(CameraSwitchHandler switchHandler);
}

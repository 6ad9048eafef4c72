// Stand-in for WebRTC's Android library (no registry serves a build that runs on a JVM): a plain
// replacement with only the members this app calls.
package org.webrtc;

/** A capturer for one named camera; nothing is opened or captured here. */
public class Camera1Capturer implements CameraVideoCapturer {
    private final String cameraName;

    /**
     * The events handler and texture flag are ignored here; WebRTC's capturer uses both.
     */
    public Camera1Capturer(String cameraName, CameraEventsHandler eventsHandler, boolean captureToTexture) {
        this.cameraName = cameraName;
    }

    /** Nothing is captured, so there is nothing to switch. */
    @Override
    public void switchCamera(CameraSwitchHandler switchHandler) {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void dispose() {
    }
}

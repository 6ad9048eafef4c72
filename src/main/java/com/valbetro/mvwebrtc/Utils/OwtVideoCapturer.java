/*
 * Adapts a Camera1 capturer to the OWT VideoCapturer interface. Instances come only from create,
 * because the constructor is private. create picks a camera name, builds the capturer and then
 * stores the requested width, height and fps. The getters return those stored values but do not
 * apply them to the camera here, and getVideoSource always reports a camera source.
 */
package com.valbetro.mvwebrtc.Utils;

import org.webrtc.Camera1Capturer;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;

import owt.base.Stream;
import owt.base.VideoCapturer;

public final class OwtVideoCapturer extends Camera1Capturer implements VideoCapturer {

    private int width;
    private int height;
    private int fps;


    private OwtVideoCapturer(String cameraName, boolean captureToTexture) {
        // Passes null as the camera events handler, so no camera events are delivered to this
        // class.
        super(cameraName, null, captureToTexture);
    }

    public static OwtVideoCapturer create(int width, int height, int fps, boolean captureToTexture) {
        String cameraName = OwtVideoCapturer.getDeviceName(captureToTexture);

        OwtVideoCapturer capturer = new OwtVideoCapturer(cameraName, captureToTexture);

        // The size and frame rate are set after construction and only reported back through the
        // getters.
        capturer.width = width;
        capturer.height = height;
        capturer.fps = fps;

        return capturer;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getFps() {
        return this.fps;
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.CAMERA;
    }


    public void switchCamera() {
        // Passing null means the switch runs without a completion or error callback.
        super.switchCamera(null);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    // Prefers the first front-facing camera, otherwise falls back to the first device
    private static String getDeviceName(boolean captureToTexture) {
        CameraEnumerator enumerator = new Camera1Enumerator(captureToTexture);

        final String[] deviceNames = enumerator.getDeviceNames();

        String deviceName = null;

        for (String candidateName : deviceNames) {
            if (enumerator.isFrontFacing(candidateName)) {
                deviceName = candidateName;
                break;
            }
        }

        if (deviceName == null) {
            // Calls getDeviceNames again and takes index 0, so this path needs at least one camera
            // to be present.
            deviceName = enumerator.getDeviceNames()[0];
        }

        return deviceName;
    }
}

// Stand-in for WebRTC's Android library (no registry serves a build that runs on a JVM): a plain
// replacement with only the members this app calls.
package org.webrtc;

import android.hardware.Camera;

/** Lists the cameras android.hardware.Camera reports, named "Camera <index>, Facing front|back". */
public class Camera1Enumerator implements CameraEnumerator {

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            names[i] = "Camera " + i + ", Facing "
                    + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        // Matches only names made here; WebRTC's device names end with the orientation.
        return deviceName.endsWith("Facing front");
    }
}

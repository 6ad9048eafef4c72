// Stand-in for WebRTC's Android library (no registry serves a build that runs on a JVM): a plain
// replacement with only the members this app calls.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

/** Screen capture from a MediaProjection permission result; nothing is captured here. */
public class ScreenCapturerAndroid implements VideoCapturer {

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData,
            MediaProjection.Callback mediaProjectionCallback) {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void dispose() {
    }
}

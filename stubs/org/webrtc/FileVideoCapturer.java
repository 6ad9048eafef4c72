// Stand-in for WebRTC's Android library (no registry serves a build that runs on a JVM): a plain
// replacement with only the members this app calls.
package org.webrtc;

import java.io.FileInputStream;
import java.io.IOException;

/** Video from a file: the constructor opens the file (IOException when it cannot), dispose closes it. */
public class FileVideoCapturer implements VideoCapturer {
    private final FileInputStream input;

    public FileVideoCapturer(String inputFile) throws IOException {
        input = new FileInputStream(inputFile);
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void dispose() {
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

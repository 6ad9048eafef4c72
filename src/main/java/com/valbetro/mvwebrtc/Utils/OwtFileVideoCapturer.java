/*
 * Adapts WebRTC's file-based video capturer to the OWT VideoCapturer interface, reporting a
 * raw-file source at a fixed 30 fps with width and height left as 0.
 */
package com.valbetro.mvwebrtc.Utils;

import java.io.IOException;

import org.webrtc.FileVideoCapturer;

import owt.base.Stream;
import owt.base.VideoCapturer;

public class OwtFileVideoCapturer extends FileVideoCapturer implements VideoCapturer  {

    public OwtFileVideoCapturer(String inputFile) throws IOException {
        super(inputFile);
    }


    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.RAW_FILE;
    }

    @Override
    public int getFps() {
        return 30;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }
}

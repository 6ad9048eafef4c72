package com.valbetro.mvwebrtc.Utils;

import android.content.Intent;
import android.media.projection.MediaProjection;

import org.webrtc.ScreenCapturerAndroid;

import owt.base.Stream;
import owt.base.VideoCapturer;

/**
 * Screen capturer that also carries the requested width, height and fps for the VideoCapturer
 * interface, so a LocalStream built from it is published as a screen cast.
 */
public final class OwtScreenCapturer extends ScreenCapturerAndroid implements VideoCapturer {

    private int width;
    private int height;
    private int fps;


    /**
     * Private, so create() is the only way to build one with its size and fps.
     */
    private OwtScreenCapturer(Intent mediaProjectionData) {
        // An empty callback: nothing is done here when the projection stops.
        super(mediaProjectionData, new MediaProjection.Callback() {
        });
    }

    /**
     * mediaProjectionData is the result Intent of the screen-capture permission request. The size
     * and fps are only stored and returned by the getters.
     */
    public static OwtScreenCapturer create(Intent mediaProjectionData, int width, int height, int fps) {
        OwtScreenCapturer capturer = new OwtScreenCapturer(mediaProjectionData);

        // Set after construction and stored as given. Zero or negative values are not checked.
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
        // Always SCREEN_CAST, so a stream built on it is treated as a screen share.
        return Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST;
    }
}

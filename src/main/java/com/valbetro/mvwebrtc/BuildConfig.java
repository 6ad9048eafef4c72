package com.valbetro.mvwebrtc;

/**
 * Build constants; this is the release build that users install.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}

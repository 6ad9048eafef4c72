package com.valbetro.mvwebrtc.Model;

/**
 * The device a user joined from. osType is "ANDROID", "IOS" or a PC value; it may be null.
 */
public class DeviceInfo {
    private String osType;

    /**
     * May return null, so a comparison must allow for it.
     */
    public String getOsType() {
        return osType;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "osType='" + osType + '\'' +
                '}';
    }
}

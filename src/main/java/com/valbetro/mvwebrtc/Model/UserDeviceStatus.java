/*
 * Pairs a user id with that user's DeviceStatus. Unlike the read-only models, it can be built
 * empty and filled through setters, or built whole with the two-argument constructor; toString
 * quotes the id and prints the status through its own toString.
 */
package com.valbetro.mvwebrtc.Model;

/**
 * Device state of one user. Either field may be null.
 */
public class UserDeviceStatus {
    private String userId;
    private DeviceStatus deviceStatus;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public UserDeviceStatus() {
    }

    public UserDeviceStatus(String userId, DeviceStatus deviceStatus) {
        this.userId = userId;
        this.deviceStatus = deviceStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    @Override
    public String toString() {
        return "UserDeviceStatus{" +
                "userId='" + userId + '\'' +
                ", deviceStatus=" + deviceStatus +
                '}';
    }
}

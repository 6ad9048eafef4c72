/*
 * Holds the camera and microphone states as strings and tests them against the values of
 * RoomConstants.DeviceStatus.
 */
package com.valbetro.mvwebrtc.Model;

import com.valbetro.mvwebrtc.Base.RoomConstants;

public class DeviceStatus {
    private String cam;
    private String mic;

    public DeviceStatus(String cam, String mic) {
        this.cam = cam;
        this.mic = mic;
    }

    public String getCam() {
        return cam;
    }

    public void setCam(String cam) {
        this.cam = cam;
    }

    public String getMic() {
        return mic;
    }

    public void setMic(String mic) {
        this.mic = mic;
    }

    /**
     * Calls equals on the field, so a null cam throws NullPointerException rather than returning
     * false.
     */
    public boolean hasNoCam() {
        return cam.equals(RoomConstants.DeviceStatus.NONE.getValue());
    }
    public boolean hasCam() {
        return !hasNoCam();
    }

    public boolean isCamOn() {
        return cam.equals(RoomConstants.DeviceStatus.ON.getValue());
    }

    /**
     * True for any value other than ON, including NONE, so a missing camera also counts as off;
     * the mic methods follow the same rule.
     */
    public boolean isCamOff() {
        return !isCamOn();
    }

    public boolean hasNoMic() {
        return mic.equals(RoomConstants.DeviceStatus.NONE.getValue());
    }
    public boolean hasMic() {
        return !hasNoMic();
    }

    public boolean isMicOn() {
        return mic.equals(RoomConstants.DeviceStatus.ON.getValue());
    }

    public boolean isMicOff() {
        return !isMicOn();
    }

    @Override
    public String toString() {
        return "DeviceStatus{" +
                "cam='" + cam + '\'' +
                ", mic='" + mic + '\'' +
                '}';
    }
}

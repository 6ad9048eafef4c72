/*
 * Holds the startup settings for joining a room: room code, local user id and name, and the
 * capture options of resolution, maximum bitrate and frame rate. The capture numbers are boxed
 * Integers, so each stays null when not supplied.
 */
package com.valbetro.mvwebrtc.Model;

public class WebInit {
    private String roomCode;

    private String myUserId;
    private String myUserName;

    /**
     * Exposed through getResolution and setResolution, and printed as resolution by toString, even
     * though the field is named captureResolution; search for those names when changing it.
     */
    private Resolution captureResolution;
    private Integer maxBitrate;
    private Integer framerate;


    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public String getMyUserName() {
        return myUserName;
    }

    public void setMyUserName(String myUserName) {
        this.myUserName = myUserName;
    }

    public Resolution getResolution() {
        return captureResolution;
    }

    public void setResolution(Resolution captureResolution) {
        this.captureResolution = captureResolution;
    }

    public Integer getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(Integer maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public Integer getFramerate() {
        return framerate;
    }

    public void setFramerate(Integer framerate) {
        this.framerate = framerate;
    }

    @Override
    public String toString() {
        return "WebInit{" +
                "roomCode='" + roomCode + '\'' +
                ", myUserId='" + myUserId + '\'' +
                ", myUserName='" + myUserName + '\'' +
                ", resolution=" + captureResolution +
                ", maxBitrate=" + maxBitrate +
                ", framerate=" + framerate +
                '}';
    }
}

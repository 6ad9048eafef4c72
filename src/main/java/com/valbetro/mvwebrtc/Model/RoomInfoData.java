package com.valbetro.mvwebrtc.Model;

/**
 * Room details and display state sent together when the room changes. Either may be null.
 */
public class RoomInfoData {
    private RoomInfo roomInfo;
    private RoomStatus roomStatus;

    /**
     * Null when the message carried no room details.
     */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public RoomStatus getRoomStatus() {
        return roomStatus;
    }

    @Override
    public String toString() {
        return "RoomInfoData{" +
                "roomInfo=" + roomInfo +
                ", roomStatus=" + roomStatus +
                '}';
    }
}

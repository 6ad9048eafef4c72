package com.valbetro.mvwebrtc.Model;

/**
 * A message between participants: type is a RoomConstants.MessageType value and msg its text.
 * Either may be null.
 */
public class ICSMessage {
    private String type;
    private String msg;

    /**
     * Null when absent. A null type then equals no MessageType value.
     */
    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ICSMessage{" +
                "type='" + type + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}

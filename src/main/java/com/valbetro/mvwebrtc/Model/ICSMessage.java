package com.valbetro.mvwebrtc.Model;

/**
 * A message between participants: type is a RoomConstants.MessageType value and msg its text.
 * Either may be null.
 */
public class ICSMessage {
    private String type;
    private String msg;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ICSMessage{" +
                "type='" + type + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}

/*
 * Holds one chat row for ChattingAdapter: received flag, type code, sender name, message text,
 * time string and optional image bytes. The four-argument constructor stamps the current local
 * time; the no-argument one leaves time null, which the adapter cannot show until setTime is
 * called.
 */
package com.valbetro.mvwebrtc.Model.Chat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChatContent {

    /**
     * ChattingAdapter splits msg at the last occurrence of this one-character separator into two
     * texts shown in separate views.
     */
    public static final String TRANSLATE_SEPERATOR = "\u11a0";

    /**
     * ChattingAdapter gives 10, 11 and 14 text, image and file bubbles and 15 to 17 a call icon;
     * 12 and 13 have no content branch there.
     */
    public static final int TYPE_CHAT_MESSAGE       = 10;
    public static final int TYPE_IMAGE_CONTENT      = 11;
    public static final int TYPE_VIDEO_CONTENT      = 12;
    public static final int TYPE_AUDIO_CONTENT      = 13;
    public static final int TYPE_FILE_CONTENT       = 14;

    public static final int TYPE_DIRECT_CALL_CANCEL  = 15;
    public static final int TYPE_DIRECT_CALL_REJECT  = 16;
    public static final int TYPE_DIRECT_CALL_SUCCESS = 17;

    private boolean isRecved;
    private String userName = "name";
    private int type;
    private String msg;
    private String time;
    private byte[] image;

    public ChatContent() {}

    public ChatContent(boolean isRecved, int type, String userName, String msg) {
        this.isRecved = isRecved;
        this.type = type;
        this.userName = userName;
        this.msg = msg;
        Calendar calendar = Calendar.getInstance();
        // The space between date and time lets the adapter cut out the date; its clock parse
        // ignores the milliseconds.
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        time = sdf.format(calendar.getTime());
    }



    public boolean isRecved() {
        return isRecved;
    }

    public void setRecved(boolean recved) {
        isRecved = recved;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "ChatContent{" +
                "name='" + userName + '\'' +
                ", msg='" + msg + '\'' +
                ", time='" + time + '\'' +
                ", type=" + type +
                ", isRecved=" + isRecved +
                '}';
    }
}

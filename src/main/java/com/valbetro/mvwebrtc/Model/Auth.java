/*
 * Permission flags for one conference role: presider status, own microphone, remote device
 * control, screen and document sharing, drawing, recording and chat.
 */
package com.valbetro.mvwebrtc.Model;

public class Auth {

    /**
     * Boxed Boolean fields stay null until set, so unboxing a getter result into boolean throws
     * NullPointerException for any unset flag.
     */
    private Boolean presider;
    private Boolean myMic;
    private Boolean remoteDevice;
    private Boolean screenShare;
    private Boolean docShare;
    private Boolean draw;
    private Boolean record;
    private Boolean chat;

    public Boolean getPresider() {
        return presider;
    }

    public void setPresider(Boolean presider) {
        this.presider = presider;
    }

    public Boolean getMyMic() {
        return myMic;
    }

    public void setMyMic(Boolean myMic) {
        this.myMic = myMic;
    }

    public Boolean getRemoteDevice() {
        return remoteDevice;
    }

    public void setRemoteDevice(Boolean remoteDevice) {
        this.remoteDevice = remoteDevice;
    }

    public Boolean getScreenShare() {
        return screenShare;
    }

    public void setScreenShare(Boolean screenShare) {
        this.screenShare = screenShare;
    }

    public Boolean getDocShare() {
        return docShare;
    }

    public void setDocShare(Boolean docShare) {
        this.docShare = docShare;
    }

    public Boolean getDraw() {
        return draw;
    }

    public void setDraw(Boolean draw) {
        this.draw = draw;
    }

    public Boolean getRecord() {
        return record;
    }

    public void setRecord(Boolean record) {
        this.record = record;
    }

    public Boolean getChat() {
        return chat;
    }

    public void setChat(Boolean chat) {
        this.chat = chat;
    }

    /**
     * Prints null for each flag that was never set.
     */
    @Override
    public String toString() {
        return "Auth{" +
                "presider=" + presider +
                ", myMic=" + myMic +
                ", remoteDevice=" + remoteDevice +
                ", screenShare=" + screenShare +
                ", docShare=" + docShare +
                ", draw=" + draw +
                ", record=" + record +
                ", chat=" + chat +
                '}';
    }
}

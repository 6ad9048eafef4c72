/*
 * Data for one conference room: ids and codes, title, opener, a limit on participants and the
 * current participant count, option and layout strings, a start time and a security code.
 */
package com.valbetro.mvwebrtc.Model;

public class RoomInfo {

    private String roomUuid;
    private String serviceId;
    private String roomCode;
    private String roomId;
    private String title;
    private String openUserId;
    private String openUserName;
    /**
     * Primitive int, so an unset limit reads as 0, not null; joinUserCnt behaves the same way.
     */
    private int maxJoinCnt;
    private String roomOptions;
    /**
     * Stored as a long number; the unit is whatever the value was set with.
     */
    private long startDatetime;
    private String roomSecurityCode;
    private String videoLayout;
    private int joinUserCnt;
    public String getRoomUuid() {
        return roomUuid;
    }

    public void setRoomUuid(String roomUuid) {
        this.roomUuid = roomUuid;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public String getOpenUserName() {
        return openUserName;
    }

    public void setOpenUserName(String openUserName) {
        this.openUserName = openUserName;
    }

    public int getMaxJoinCnt() {
        return maxJoinCnt;
    }

    public void setMaxJoinCnt(int maxJoinCnt) {
        this.maxJoinCnt = maxJoinCnt;
    }

    public String getRoomOptions() {
        return roomOptions;
    }

    public void setRoomOptions(String roomOptions) {
        this.roomOptions = roomOptions;
    }

    public long getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(long startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getRoomSecurityCode() {
        return roomSecurityCode;
    }

    public void setRoomSecurityCode(String roomSecurityCode) {
        this.roomSecurityCode = roomSecurityCode;
    }

    public String getVideoLayout() {
        return videoLayout;
    }

    public void setVideoLayout(String videoLayout) {
        this.videoLayout = videoLayout;
    }

    public int getJoinUserCnt() {
        return joinUserCnt;
    }

    public void setJoinUserCnt(int joinUserCnt) {
        this.joinUserCnt = joinUserCnt;
    }

    /**
     * Lists fields up to startDatetime only, so roomSecurityCode, videoLayout and joinUserCnt do
     * not appear in the output.
     */
    @Override
    public String toString() {
        return "RoomInfo{" +
                "roomUuid='" + roomUuid + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", roomCode='" + roomCode + '\'' +
                ", roomId='" + roomId + '\'' +
                ", title='" + title + '\'' +
                ", openUserId='" + openUserId + '\'' +
                ", openUserName='" + openUserName + '\'' +
                ", maxJoinCnt=" + maxJoinCnt +
                ", roomOptions='" + roomOptions + '\'' +
                ", startDatetime=" + startDatetime +
                '}';
    }
}

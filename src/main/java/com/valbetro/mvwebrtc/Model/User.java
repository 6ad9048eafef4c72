/*
 * Describes one participant in the room: ids, name, role, join time, device state and info,
 * permissions, channel number and publish flag. Besides getters and setters, it answers whether
 * the user is the local one and whether it holds a presiding role, and it orders users by channel.
 * channel and publish are boxed, so they can be null when absent. deviceInfo is left out of
 * toString.
 */
package com.valbetro.mvwebrtc.Model;

import com.valbetro.mvwebrtc.Base.RoomConstants;
import com.valbetro.mvwebrtc.Manager.ConfManager;

public class User implements Comparable<User> {
    private String userId;
    private String userName;

    private String systemUserId;
    private String streamId;
    private String role;

    private long joinDatetime;
    private DeviceStatus deviceStatus;
    private DeviceInfo deviceInfo;

    private Auth auth;
    /**
     * Compared by value in the RoomInitData channel lookup; sorting through compareTo needs it to
     * be non-null.
     */
    private Integer channel;
    private Boolean publish;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSystemUserId() {
        return systemUserId;
    }

    public void setSystemUserId(String systemUserId) {
        this.systemUserId = systemUserId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public long getJoinDatetime() {
        return joinDatetime;
    }

    public void setJoinDatetime(long joinDatetime) {
        this.joinDatetime = joinDatetime;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Boolean getPublish() {
        return publish;
    }

    public void setPublish(Boolean publish) {
        this.publish = publish;
    }

    /**
     * Compares this user's systemUserId with the local id from ConfManager. systemUserId must be
     * non-null, or the call throws NullPointerException.
     */
    public Boolean isMe() {
        getSystemUserId();
        ConfManager.getInstance().getMySystemUserId();
        return systemUserId.equals(ConfManager.getInstance().getMySystemUserId());
    }

    public Boolean isPresiderRole() {
        // True for both the presider and the subpresider role values; role must be non-null.
        if (role.equals(RoomConstants.Role.PRESIDER.getValue()) || role.equals(RoomConstants.Role.SUBPRESIDER.getValue())) {
            return true;
        } else
            return false;
    }

    // 앞에 return min정렬
    @Override
    public int compareTo(User second) {
        // Sorts ascending by channel. Channel 2 against channel 5 gives -1, so the lower channel
        // comes first, and equal channels give 0. Both channels are unboxed, so a user whose
        // channel is null makes the comparison throw NullPointerException before sorting finishes.
        return getChannel() > second.getChannel() ? 1 : (getChannel() < second.getChannel()) ? -1 : 0;
    }

    @Override
    public String toString() {
        return "User{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", systemUserId='" + systemUserId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", role='" + role + '\'' +
                ", joinDatetime=" + joinDatetime +
                ", deviceStatus=" + deviceStatus +
                ", auth=" + auth +
                ", channel=" + channel +
                ", publish=" + publish +
                '}';
    }
}

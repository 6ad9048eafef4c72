/*
 * Holds the room snapshot a client works from: room info, status, options, the user list,
 * channels, documents, drawing state, role permissions, server time and supported document
 * formats, each reached through a plain getter and setter. On top of the user list it offers
 * lookups. Each one scans users in order with CollectionUtils.find and returns the first match, or
 * null when no user matches or the list is null. Lookups read whatever list is stored at call
 * time, so setUsers must run before any of them can find anyone.
 */
package com.valbetro.mvwebrtc.Model;

import com.valbetro.mvwebrtc.Base.RoomConstants;
import com.valbetro.mvwebrtc.Manager.ConfManager;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class RoomInitData {

    private String protocolVersion;
    private RoomInfo roomInfo;
    private RoomStatus roomStatus;
    /**
     * Order matters here: every lookup below returns the first matching user, so a duplicate
     * further down the list is never returned.
     */
    private ArrayList<User> users;
    private ArrayList<String> channel;
    private ArrayList<Doc> docList;
    private DrawInfo drawInfo;
    private RoleAuth roleAuth;
    /**
     * Stays 0 until setServerTime is called, because it is a primitive long.
     */
    private long serverTime;
    private SupportedDocFormat supportedDocFormat;
    private RoomOption roomOption;


    @Override
    public String toString() {
        return "RoomInitData{" +
                "roomInfo=" + roomInfo +
                ", roomOption=" + roomOption +
                ", roomStatus=" + roomStatus +
                ", users=" + users +
                ", channel=" + channel +
                ", docList=" + docList +
                ", drawInfo=" + drawInfo +
                ", roleAuth=" + roleAuth +
                ", serverTime=" + serverTime +
                ", supportedDocFormat=" + supportedDocFormat +
                ", protocolVersion='" + protocolVersion + '\'' +
                '}';
    }
    
    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomStatus getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(RoomStatus roomStatus) {
        this.roomStatus = roomStatus;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every lookup in
     * this class.
     */
    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public ArrayList<Doc> getDocList() {
        return docList;
    }

    public void setDocList(ArrayList<Doc> docList) {
        this.docList = docList;
    }

    public RoleAuth getRoleAuth() {
        return roleAuth;
    }

    public void setRoleAuth(RoleAuth roleAuth) {
        this.roleAuth = roleAuth;
    }

    public ArrayList<String> getChannel() {
        return channel;
    }

    public void setChannel(ArrayList<String> channel) {
        this.channel = channel;
    }

    public DrawInfo getDrawInfo() {
        return drawInfo;
    }

    public void setDrawInfo(DrawInfo drawInfo) {
        this.drawInfo = drawInfo;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public SupportedDocFormat getSupportedDocFormat() {
        return supportedDocFormat;
    }

    public void setSupportedDocFormat(SupportedDocFormat supportedDocFormat) {
        this.supportedDocFormat = supportedDocFormat;
    }

    public RoomOption getRoomOption() {
        return roomOption;
    }

    public void setRoomOption(RoomOption roomOption) {
        this.roomOption = roomOption;
    }

    /**
     * Matches each user's systemUserId against the id from
     * ConfManager.getInstance().getMySystemUserId(), which is fetched again for every user tested.
     * A user with a null systemUserId makes the scan throw NullPointerException.
     */
    public User getMyUserInfo() {
        return CollectionUtils.find(users, new Predicate<User>() {
            public boolean evaluate(User user) {
                return user.getSystemUserId().equals(ConfManager.getInstance().getMySystemUserId());
            }
        });
    }

    /**
     * Uses Objects.equals so boxed Integers compare by value rather than identity. For example,
     * channel 3 matches a user whose channel is 3. A null argument finds the first user whose
     * channel is also null.
     */
    public User getUserInfoWithChannel(final Integer channel) {
        return CollectionUtils.find(users, new Predicate<User>() {
            public boolean evaluate(User user) {
                return Objects.equals(user.getChannel(), channel);
            }
        });
    }

    /**
     * Calls equals on each user's own userId, so every user scanned must carry a non-null userId.
     * A null argument simply matches nothing.
     */
    public User getUserInfoWithUserId(final String userId) {
        return CollectionUtils.find(users, new Predicate<User>() {
            public boolean evaluate(User user) {
                return user.getUserId().equals(userId);
            }
        });
    }

    public User getUserInfoWithSystemUserId(final String systemUserId) {
        return CollectionUtils.find(users, new Predicate<User>() {
            public boolean evaluate(User user) {
                return user.getSystemUserId().equals(systemUserId);
            }
        });
    }

    /**
     * Users without a stream id are skipped instead of dereferenced, so a null streamId argument
     * never matches anyone.
     */
    public User getUserInfoWithStreamId(final String streamId) {
        return CollectionUtils.find(users, new Predicate<User>() {
            public boolean evaluate(User user) {
                if (user.getStreamId() == null)
                    return false;
                return user.getStreamId().equals(streamId);
            }
        });
    }

    /**
     * Exact, case-sensitive string comparison against each user's role, which must be non-null.
     */
    public User getUserInfoWithRole(final String role) {
        return CollectionUtils.find(users, new Predicate<User>() {
            public boolean evaluate(User user) {
                return user.getRole().equals(role);
            }
        });
    }

    /**
     * Only the presider role value is matched, so a subpresider is not returned here, unlike
     * User.isPresiderRole, which accepts both.
     */
    public User getPresider() {
        return getUserInfoWithRole(RoomConstants.Role.PRESIDER.getValue());
    }
}

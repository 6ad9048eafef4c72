package com.valbetro.mvwebrtc.Model;

/**
 * The user who left the room. userId may be null.
 */
public class LeaveUser {
    private String userId;

    /**
     * Null when the message carried no user.
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "LeaveUser{" +
                "userId='" + userId + '\'' +
                '}';
    }
}

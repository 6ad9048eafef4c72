package com.valbetro.mvwebrtc.Model;

/**
 * New role, a RoomConstants.Role value, and permissions for one user. Any field may be null.
 */
public class UserRole {
    private String userId;
    private String role;
    private Auth auth;

    public String getUserId() {
        return userId;
    }

    /**
     * A RoomConstants.Role value as a string, or null when absent.
     */
    public String getRole() {
        return role;
    }

    public Auth getAuth() {
        return auth;
    }

    @Override
    public String toString() {
        return "UserRole{" +
                "userId='" + userId + '\'' +
                ", role='" + role + '\'' +
                ", auth=" + auth +
                '}';
    }
}

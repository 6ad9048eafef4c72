package com.valbetro.mvwebrtc.Model;

/**
 * New permissions for one user. auth may be null.
 */
public class UserAuth {
    private String userId;
    private Auth auth;

    public String getUserId() {
        return userId;
    }

    /**
     * Null when the message carried no permissions.
     */
    public Auth getAuth() {
        return auth;
    }

    @Override
    public String toString() {
        return "UserAuth{" +
                "userId='" + userId + '\'' +
                ", auth=" + auth +
                '}';
    }
}

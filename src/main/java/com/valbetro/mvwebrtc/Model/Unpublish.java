package com.valbetro.mvwebrtc.Model;

/**
 * The user whose stream was withdrawn. userId may be null.
 */
public class Unpublish {
    private String userId;

    /**
     * Null when the message carried no user.
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "Unpublish{" +
                "userId='" + userId + '\'' +
                '}';
    }
}

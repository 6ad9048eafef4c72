/*
 * Pairs a user with the stream that user published; the getters are the only way to read it, and
 * toString quotes both values, showing a missing one as null.
 */
package com.valbetro.mvwebrtc.Model;

/**
 * A user's published stream. Either field may be null.
 */
public class Publish {
    private String userId;
    private String streamId;

    public String getUserId() {
        return userId;
    }

    public String getStreamId() {
        return streamId;
    }

    @Override
    public String toString() {
        return "Publish{" +
                "userId='" + userId + '\'' +
                ", streamId='" + streamId + '\'' +
                '}';
    }
}

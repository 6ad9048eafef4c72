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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    @Override
    public String toString() {
        return "Publish{" +
                "userId='" + userId + '\'' +
                ", streamId='" + streamId + '\'' +
                '}';
    }
}

/*
 * Describes a move from a source channel to a target channel together with the user id of its
 * source.
 */
package com.valbetro.mvwebrtc.Model;

public class ChannelChange {
    /**
     * Int fields default to 0 when unset, so a channel left unset cannot be told apart from
     * channel 0.
     */
    private int sourceChannel;
    private int targetChannel;
    private String sourceUserId;

    public int getSourceChannel() {
        return sourceChannel;
    }

    public void setSourceChannel(int sourceChannel) {
        this.sourceChannel = sourceChannel;
    }

    public int getTargetChannel() {
        return targetChannel;
    }

    public void setTargetChannel(int targetChannel) {
        this.targetChannel = targetChannel;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    @Override
    public String toString() {
        return "ChannelChange{" +
                "sourceChannel=" + sourceChannel +
                ", targetChannel=" + targetChannel +
                ", sourceUserId='" + sourceUserId + '\'' +
                '}';
    }
}

/*
 * Wraps one quality id for a room video or screen setting, boxed so that an unset id stays null.
 */
package com.valbetro.mvwebrtc.Model;

public class RoomVideo {
    private Integer qualityId;

    public Integer getQualityId() {
        return qualityId;
    }

    public void setQualityId(Integer qualityId) {
        this.qualityId = qualityId;
    }

    @Override
    public String toString() {
        return "RoomVideo{" +
                "qualityId=" + qualityId +
                '}';
    }
}

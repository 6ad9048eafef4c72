package com.valbetro.mvwebrtc.Model;

/**
 * Quality settings for one kind of device: capture size, bit rate and frame rate. Any field
 * may be null when absent.
 */
public class QualityVideoDevice {
    private Integer width;
    private Integer height;
    private Integer bitRate;
    private Integer frameRate;

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getBitRate() {
        return bitRate;
    }

    public void setBitRate(Integer bitRate) {
        this.bitRate = bitRate;
    }

    public Integer getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(Integer frameRate) {
        this.frameRate = frameRate;
    }

    @Override
    public String toString() {
        return "QualityVideoDevice{" +
                "width=" + width +
                ", height=" + height +
                ", bitRate=" + bitRate +
                ", frameRate=" + frameRate +
                '}';
    }
}

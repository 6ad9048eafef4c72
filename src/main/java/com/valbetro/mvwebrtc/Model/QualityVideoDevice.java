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

    /**
     * Each getter returns a boxed Integer. Unboxing a null one into an int throws
     * NullPointerException, so callers check for null first.
     */
    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getBitRate() {
        return bitRate;
    }

    public Integer getFrameRate() {
        return frameRate;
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

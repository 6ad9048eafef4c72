package com.valbetro.mvwebrtc.Model;

/**
 * Position and size of a region as fractions of the video area, from 0 to 1. Each defaults to 0
 * when not set.
 */
public class Area {
    private float left;
    private float top;
    private float width;
    private float height;

    /**
     * No setters, so callers can only read. Example: left 0.25 and width 0.5 on a 1280 px wide
     * area place the region at 320 px, 640 px wide.
     */
    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "Area{" +
                "left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}

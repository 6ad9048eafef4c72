/*
 * Holds a width and height in pixels that, unlike the read-only models, can be changed through
 * setters; toString prints both as plain numbers, so an unset size reads as 0.
 */
package com.valbetro.mvwebrtc.Model;

/**
 * Capture size in pixels. Both values default to 0 when not set.
 */
public class Resolution {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "Resolution{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}

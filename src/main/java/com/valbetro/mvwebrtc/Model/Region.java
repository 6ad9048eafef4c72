package com.valbetro.mvwebrtc.Model;

/**
 * One tile of a layout. id is a number as a string, "1" for the first tile; area may be null.
 */
public class Region {
    private String id;
    private Area area;

    /**
     * A string, so it is compared with equals. Integer.parseInt throws on a value that is not a
     * number.
     */
    public String getId() {
        return id;
    }

    public Area getArea() {
        return area;
    }

    @Override
    public String toString() {
        return "Region{" +
                "id='" + id + '\'' +
                ", area=" + area +
                '}';
    }
}

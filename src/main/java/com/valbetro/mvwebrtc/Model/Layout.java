/*
 * Names a video layout by id, with a picture-in-picture flag and a list of regions.
 */
package com.valbetro.mvwebrtc.Model;

import java.util.ArrayList;

public class Layout {
    private String id;
    private Boolean pip;
    private ArrayList<Region> region;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getPip() {
        return pip;
    }

    public void setPip(Boolean pip) {
        this.pip = pip;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this object.
     */
    public ArrayList<Region> getRegion() {
        return region;
    }

    public void setRegion(ArrayList<Region> region) {
        this.region = region;
    }

    @Override
    public String toString() {
        return "Layout{" +
                "id='" + id + '\'' +
                ", pip=" + pip +
                ", region=" + region +
                '}';
    }
}

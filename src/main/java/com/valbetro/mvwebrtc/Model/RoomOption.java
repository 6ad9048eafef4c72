/*
 * Groups the room's media settings: a subpresider role setting, video and screen settings, the
 * lists of selectable qualities for video and for screen, and a screen flag holder. Video and
 * screen share the same shape, a RoomVideo for the chosen setting plus a list of QualityVideo
 * entries, so code handling one can mirror the other. Every field is null until its setter runs.
 */
package com.valbetro.mvwebrtc.Model;

import java.util.ArrayList;

public class RoomOption {
    private RoleSubpresider ROOM_ROLE_SUBPRESIDER;
    /**
     * Same type as ROOM_SCREEN; the two are told apart only by which field holds them.
     */
    private RoomVideo ROOM_VIDEO;
    private ArrayList<QualityVideo> SYSTEM_QUALITY_VIDEO;
    private RoomVideo ROOM_SCREEN;
    private ArrayList<QualityVideo> SYSTEM_QUALITY_SCREEN;
    private SystemScreen SYSTEM_SCREEN;

    public RoleSubpresider getROOM_ROLE_SUBPRESIDER() {
        return ROOM_ROLE_SUBPRESIDER;
    }

    public void setROOM_ROLE_SUBPRESIDER(RoleSubpresider ROOM_ROLE_SUBPRESIDER) {
        this.ROOM_ROLE_SUBPRESIDER = ROOM_ROLE_SUBPRESIDER;
    }

    public RoomVideo getROOM_VIDEO() {
        return ROOM_VIDEO;
    }

    public void setROOM_VIDEO(RoomVideo ROOM_VIDEO) {
        this.ROOM_VIDEO = ROOM_VIDEO;
    }

    /**
     * Returns the stored list itself, so callers share one instance with this object.
     */
    public ArrayList<QualityVideo> getSYSTEM_QUALITY_VIDEO() {
        return SYSTEM_QUALITY_VIDEO;
    }

    public void setSYSTEM_QUALITY_VIDEO(ArrayList<QualityVideo> SYSTEM_QUALITY_VIDEO) {
        this.SYSTEM_QUALITY_VIDEO = SYSTEM_QUALITY_VIDEO;
    }

    public RoomVideo getROOM_SCREEN() {
        return ROOM_SCREEN;
    }

    public void setROOM_SCREEN(RoomVideo ROOM_SCREEN) {
        this.ROOM_SCREEN = ROOM_SCREEN;
    }

    public ArrayList<QualityVideo> getSYSTEM_QUALITY_SCREEN() {
        return SYSTEM_QUALITY_SCREEN;
    }

    public void setSYSTEM_QUALITY_SCREEN(ArrayList<QualityVideo> SYSTEM_QUALITY_SCREEN) {
        this.SYSTEM_QUALITY_SCREEN = SYSTEM_QUALITY_SCREEN;
    }

    public SystemScreen getSYSTEM_SCREEN() {
        return SYSTEM_SCREEN;
    }

    public void setSYSTEM_SCREEN(SystemScreen SYSTEM_SCREEN) {
        this.SYSTEM_SCREEN = SYSTEM_SCREEN;
    }

    @Override
    public String toString() {
        return "RoomOption{" +
                "ROOM_ROLE_SUBPRESIDER=" + ROOM_ROLE_SUBPRESIDER +
                ", ROOM_VIDEO=" + ROOM_VIDEO +
                ", ROOM_SCREEN=" + ROOM_SCREEN +
                ", SYSTEM_QUALITY_VIDEO=" + SYSTEM_QUALITY_VIDEO +
                ", SYSTEM_QUALITY_SCREEN=" + SYSTEM_QUALITY_SCREEN +
                ", SYSTEM_SCREEN=" + SYSTEM_SCREEN +
                '}';
    }
}

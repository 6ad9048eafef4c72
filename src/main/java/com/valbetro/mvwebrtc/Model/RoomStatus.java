/*
 * Carries the room's current view mode, video layout, and the uuids of the current document and
 * file. It provides checks that compare viewMode against the values from RoomConstants.ViewMode.
 */
package com.valbetro.mvwebrtc.Model;

import com.valbetro.mvwebrtc.Base.RoomConstants;

public class RoomStatus {
    private String viewMode;
    private String videoLayout;
    private String curDocUuid;
    private String curFileUuid;

    public String getViewMode() {
        return viewMode;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    public String getVideoLayout() {
        return videoLayout;
    }

    public void setVideoLayout(String videoLayout) {
        this.videoLayout = videoLayout;
    }

    public String getCurDocUuid() {
        return curDocUuid;
    }

    public void setCurDocUuid(String curDocUuid) {
        this.curDocUuid = curDocUuid;
    }

    public String getCurFileUuid() {
        return curFileUuid;
    }

    public void setCurFileUuid(String curFileUuid) {
        this.curFileUuid = curFileUuid;
    }

    /**
     * viewMode must be set first, because a null viewMode makes this and the other mode checks
     * throw NullPointerException.
     */
    public boolean isVideoMode() {
        return viewMode.equals(RoomConstants.ViewMode.VIDEO.getValue());
    }

    public boolean isScreenMode() {
        return viewMode.equals(RoomConstants.ViewMode.SCREEN.getValue());
    }

    public boolean isDocMode() {
        return viewMode.equals(RoomConstants.ViewMode.DOC.getValue());
    }

    /**
     * True for any view mode other than video, so screen, doc and any unrecognised value all count
     * as sharing. For example, a viewMode equal to the SCREEN value gives false from isVideoMode
     * and therefore true here.
     */
    public boolean isShareMode() {
        return !isVideoMode();
    }

    @Override
    public String toString() {
        return "RoomStatus{" +
                "viewMode='" + viewMode + '\'' +
                ", videoLayout='" + videoLayout + '\'' +
                ", curDocUuid='" + curDocUuid + '\'' +
                ", curFileUuid='" + curFileUuid + '\'' +
                '}';
    }
}

package com.valbetro.mvwebrtc.Model;

/**
 * A view mode, one of the RoomConstants.ViewMode values. It may be null when not set.
 */
public class RoomViewMode {
    private String viewMode;

    /**
     * Null when not set. It then equals none of the ViewMode values.
     */
    public String getViewMode() {
        return viewMode;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public String toString() {
        return "RoomViewMode{" +
                "viewMode='" + viewMode + '\'' +
                '}';
    }
}

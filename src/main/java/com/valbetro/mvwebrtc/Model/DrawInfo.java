/*
 * Drawing view state made up of a page type, a zoom value and a scroll value kept as a string.
 */
package com.valbetro.mvwebrtc.Model;

public class DrawInfo {
    private String pageType;
    /**
     * Boxed Integer, so an unset zoom is null and not 0.
     */
    private Integer zoom;
    private String scroll;

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public Integer getZoom() {
        return zoom;
    }

    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }

    public String getScroll() {
        return scroll;
    }

    public void setScroll(String scroll) {
        this.scroll = scroll;
    }

    @Override
    public String toString() {
        return "DrawInfo{" +
                "pageType='" + pageType + '\'' +
                ", zoom=" + zoom +
                ", scroll='" + scroll + '\'' +
                '}';
    }
}

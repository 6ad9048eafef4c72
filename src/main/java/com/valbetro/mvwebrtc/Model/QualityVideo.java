/*
 * Video quality preset with an id and a name, holding separate device settings for desktop and for
 * mobile.
 */
package com.valbetro.mvwebrtc.Model;

public class QualityVideo {
    private Integer id;
    /**
     * Desktop and mobile settings are independent objects, and either can be null when unset.
     */
    private QualityVideoDevice pc;
    private QualityVideoDevice mobile;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public QualityVideoDevice getPc() {
        return pc;
    }

    public void setPc(QualityVideoDevice pc) {
        this.pc = pc;
    }

    public QualityVideoDevice getMobile() {
        return mobile;
    }

    public void setMobile(QualityVideoDevice mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "QualityVideo{" +
                "id=" + id +
                ", pc=" + pc +
                ", mobile=" + mobile +
                ", name='" + name + '\'' +
                '}';
    }
}

/*
 * Holds one selectable language: an icon resource, a language code and two display names, all
 * public and set once by the constructor.
 */
package com.valbetro.mvwebrtc.Model;

public class LanguageItem {
    public int imgResource;
    public String codeValue;
    public String description;
    public String showingName;

    public LanguageItem(int imgResource, String codeValue, String description, String showingName) {
        this.imgResource = imgResource;
        this.codeValue = codeValue;
        this.description = description;
        this.showingName = showingName;
    }
}

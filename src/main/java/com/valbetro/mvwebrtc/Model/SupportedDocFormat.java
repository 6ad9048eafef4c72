package com.valbetro.mvwebrtc.Model;

/**
 * Document formats the room accepts. No member of it is read, so its keys are not mapped.
 */
public class SupportedDocFormat {
    @Override
    public String toString() {
        // Always the same text, since the class holds no fields.
        return "SupportedDocFormat{}";
    }
}

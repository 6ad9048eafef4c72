package com.valbetro.mvwebrtc.Model;

/**
 * Sub-presider room option. No member of it is read, so its keys are not mapped.
 */
public class RoleSubpresider {
    @Override
    public String toString() {
        // Always the same text, since the class holds no fields.
        return "RoleSubpresider{}";
    }
}

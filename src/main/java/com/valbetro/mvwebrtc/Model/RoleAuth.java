/*
 * Maps the two presiding roles each to its own Auth permission set; either may be null when unset.
 */
package com.valbetro.mvwebrtc.Model;

public class RoleAuth {

    private Auth PRESIDER;

    private Auth SUBPRESIDER;

    public Auth getPRESIDER() {
        return PRESIDER;
    }

    public void setPRESIDER(Auth PRESIDER) {
        this.PRESIDER = PRESIDER;
    }

    public Auth getSUBPRESIDER() {
        return SUBPRESIDER;
    }

    public void setSUBPRESIDER(Auth SUBPRESIDER) {
        this.SUBPRESIDER = SUBPRESIDER;
    }

    @Override
    public String toString() {
        return "RoleAuth{" +
                "PRESIDER=" + PRESIDER +
                ", SUBPRESIDER=" + SUBPRESIDER +
                '}';
    }
}

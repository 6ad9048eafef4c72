/*
 * Holds a single screen-related flag, useExtension, which is false until its setter runs because
 * it is a primitive boolean.
 */
package com.valbetro.mvwebrtc.Model;

public class SystemScreen {
    private boolean useExtension;

    public boolean isUseExtension() {
        return useExtension;
    }

    public void setUseExtension(boolean useExtension) {
        this.useExtension = useExtension;
    }

    @Override
    public String toString() {
        return "SystemScreen{" +
                "useExtension=" + useExtension +
                '}';
    }
}

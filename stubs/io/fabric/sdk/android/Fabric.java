// Stand-in for Fabric (no longer served by a registry): a plain replacement with only what
// MyApplication needs to start.
package io.fabric.sdk.android;

import android.content.Context;

/** Starts nothing: there is no crash reporting here. */
public final class Fabric {
    private Fabric() {
    }

    /**
     * Starts no kit here, unlike Fabric, which initializes each kit given.
     */
    public static void with(Context context, Kit... kits) {
    }
}

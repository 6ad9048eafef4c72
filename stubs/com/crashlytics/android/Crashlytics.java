// Stand-in for Crashlytics (no longer served by a registry): a plain replacement with only what
// MyApplication needs to start.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** The crash-reporting kit; it reports nothing. */
public class Crashlytics extends Kit {
}

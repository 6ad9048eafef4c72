// Stand-in for Fabric (no longer served by a registry): a plain replacement with only what
// MyApplication needs to start.
package io.fabric.sdk.android;

/** A component Fabric.with can start. */
public abstract class Kit {
}

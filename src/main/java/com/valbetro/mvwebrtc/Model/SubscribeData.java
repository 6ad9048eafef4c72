/*
 * Bundles what one subscription needs into a single object: the remote stream, its user, a region
 * id, the subscribe options and a callback taking a Boolean result. Its public, non-final fields
 * can be changed by any holder.
 */
package com.valbetro.mvwebrtc.Model;

import owt.base.ActionCallback;
import owt.conference.RemoteStream;
import owt.conference.SubscribeOptions;

public class SubscribeData {
    public RemoteStream stream;
    public User user;
    public String regionId;
    public SubscribeOptions options;
    public ActionCallback<Boolean> callback;

    public SubscribeData(RemoteStream stream, User user, String regionId, SubscribeOptions options, ActionCallback<Boolean> callback) {
        this.stream = stream;
        this.user = user;
        this.regionId = regionId;
        this.options = options;
        this.callback = callback;
    }
}

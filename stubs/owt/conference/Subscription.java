// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

import owt.base.ActionCallback;
import owt.base.MediaConstraints;

/** One client's reception of one remote stream. */
public final class Subscription {
    public final String id;
    final ConferenceClient owner;
    final String streamId;
    // Changed only while holding the server's lock.
    boolean audioMuted;
    boolean videoMuted;

    Subscription(String id, ConferenceClient owner, String streamId) {
        this.id = id;
        this.owner = owner;
        this.streamId = streamId;
    }

    public void stop() {
        ConferenceServer.getInstance().unsubscribe(this);
    }

    /** Stops receiving the given tracks. */
    public void mute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        ConferenceServer.getInstance().setMuted(this, trackKind, true, callback);
    }

    public void unmute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        ConferenceServer.getInstance().setMuted(this, trackKind, false, callback);
    }
}

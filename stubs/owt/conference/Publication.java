// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

import owt.base.ActionCallback;
import owt.base.MediaConstraints;
import owt.base.Stream;

/** One published LocalStream. Its id is the id of the RemoteStream the others see. */
public final class Publication {
    private final String id;
    final ConferenceClient owner;
    final String room;
    final String origin;
    final Stream.StreamSourceInfo streamSourceInfo;
    final int width;
    final int height;
    // Changed only while holding the server's lock.
    boolean audioMuted;
    boolean videoMuted;

    Publication(String id, ConferenceClient owner, String room, String origin,
            Stream.StreamSourceInfo streamSourceInfo, int width, int height) {
        this.id = id;
        this.owner = owner;
        this.room = room;
        this.origin = origin;
        this.streamSourceInfo = streamSourceInfo;
        this.width = width;
        this.height = height;
    }

    public String id() {
        return id;
    }

    /** Unpublishes: the others' RemoteStreams for it end. */
    public void stop() {
        ConferenceServer.getInstance().unpublish(this);
    }

    /** Stops sending the given tracks. */
    public void mute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        ConferenceServer.getInstance().setMuted(this, trackKind, true, callback);
    }

    public void unmute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        ConferenceServer.getInstance().setMuted(this, trackKind, false, callback);
    }
}

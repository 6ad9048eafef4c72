// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

import java.util.List;

/** What a client sees of its room; the lists are worked out anew on every call. */
public final class ConferenceInfo {
    private final ConferenceClient client;
    private final Participant self;

    ConferenceInfo(ConferenceClient client, Participant self) {
        this.client = client;
        this.self = self;
    }

    /** The streams the others publish now (empty after leave); a new list on each call. */
    public List<RemoteStream> getRemoteStreams() {
        return ConferenceServer.getInstance().remoteStreams(client);
    }

    /** Everyone in the room now, this client included. */
    public List<Participant> getParticipants() {
        return ConferenceServer.getInstance().participants(client);
    }

    public Participant self() {
        return self;
    }

    @Override
    public String toString() {
        return "ConferenceInfo{self=" + self + ", participants=" + getParticipants()
                + ", remoteStreams=" + getRemoteStreams() + "}";
    }
}

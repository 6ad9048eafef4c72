// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

/** Another participant's published stream, as one client sees it (one object per client and stream). */
public class RemoteStream extends owt.base.RemoteStream {
    public final SubscriptionCapabilities subscriptionCapability;

    RemoteStream(String id, String origin, StreamSourceInfo streamSourceInfo, int width, int height) {
        this.id = id;
        this.origin = origin;
        this.streamSourceInfo = streamSourceInfo;
        this.subscriptionCapability = new SubscriptionCapabilities(width, height);
    }

    void end() {
        notifyEnded();
    }

    @Override
    public String toString() {
        return "RemoteStream{id=" + id + ", origin=" + origin + ", video="
                + (streamSourceInfo.videoSourceInfo == null ? null : streamSourceInfo.videoSourceInfo.type) + "}";
    }
}

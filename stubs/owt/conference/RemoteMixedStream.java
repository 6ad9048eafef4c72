// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

/**
 * A stream the server mixes from several publishers, with its layout name in view. This stand-in
 * server mixes nothing, so it never hands one out; the type exists for the app's instanceof checks.
 */
public final class RemoteMixedStream extends RemoteStream {
    public final String view;

    RemoteMixedStream(String id, StreamSourceInfo streamSourceInfo, int width, int height, String view) {
        super(id, "mcu", streamSourceInfo, width, height);
        this.view = view;
    }
}

// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

public final class MediaCodecs {
    public enum VideoCodec {
        H264,
        VP8
    }

    public enum AudioCodec {
        OPUS
    }

    private MediaCodecs() {
    }
}

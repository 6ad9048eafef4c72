// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

public final class VideoCodecParameters {
    public final MediaCodecs.VideoCodec name;

    public VideoCodecParameters(MediaCodecs.VideoCodec name) {
        this.name = name;
    }
}

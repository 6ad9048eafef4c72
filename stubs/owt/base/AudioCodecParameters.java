// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

public final class AudioCodecParameters {
    public final MediaCodecs.AudioCodec name;

    public AudioCodecParameters(MediaCodecs.AudioCodec name) {
        this.name = name;
    }
}

// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

public final class VideoEncodingParameters {
    public final VideoCodecParameters codec;
    public int maxBitrate;

    public VideoEncodingParameters(MediaCodecs.VideoCodec codec) {
        this.codec = new VideoCodecParameters(codec);
    }
}

// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

/** A video source for a LocalStream: its size, frame rate and kind. */
public interface VideoCapturer extends org.webrtc.VideoCapturer {
    int getWidth();

    int getHeight();

    int getFps();

    Stream.StreamSourceInfo.VideoSourceInfo getVideoSource();
}

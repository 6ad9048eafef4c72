// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

import java.util.concurrent.atomic.AtomicInteger;

/** A stream from this device: video from a capturer, audio when audio constraints are given. */
public final class LocalStream extends Stream {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private final VideoCapturer capturer;

    public LocalStream(VideoCapturer capturer, MediaConstraints.AudioTrackConstraints audioConstraints) {
        this.id = "local-" + COUNT.incrementAndGet();
        this.capturer = capturer;
        this.streamSourceInfo = new StreamSourceInfo(capturer.getVideoSource(),
                audioConstraints != null ? StreamSourceInfo.AudioSourceInfo.MIC : null);
    }

    /** The capturer's size, which the conference offers to subscribers. */
    public int getWidth() {
        return capturer.getWidth();
    }

    public int getHeight() {
        return capturer.getHeight();
    }

    public void dispose() {
        detachAll();
    }
}

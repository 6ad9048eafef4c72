// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A media stream. No media flows here: attach/detach only record which renderers show the stream,
 * and attachedRenderers() lets a test ask for them.
 */
public abstract class Stream {

    /** Where the audio and the video of a stream come from. */
    public static class StreamSourceInfo {
        public enum VideoSourceInfo {
            CAMERA("camera"),
            SCREEN_CAST("screen-cast"),
            RAW_FILE("raw-file");

            public final String type;

            VideoSourceInfo(String type) {
                this.type = type;
            }
        }

        public enum AudioSourceInfo {
            MIC("mic"),
            MIXED("mixed"),
            FILE("file"),
            OTHERS("others");

            public final String type;

            AudioSourceInfo(String type) {
                this.type = type;
            }
        }

        public final VideoSourceInfo videoSourceInfo;
        public final AudioSourceInfo audioSourceInfo;

        public StreamSourceInfo(VideoSourceInfo videoSourceInfo, AudioSourceInfo audioSourceInfo) {
            this.videoSourceInfo = videoSourceInfo;
            this.audioSourceInfo = audioSourceInfo;
        }
    }

    protected String id;
    protected StreamSourceInfo streamSourceInfo;
    private final List<SurfaceViewRenderer> renderers = new ArrayList<>();

    public String id() {
        return id;
    }

    public StreamSourceInfo getStreamSourceInfo() {
        return streamSourceInfo;
    }

    public synchronized void attach(SurfaceViewRenderer renderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
        }
    }

    public synchronized void detach(SurfaceViewRenderer renderer) {
        renderers.remove(renderer);
    }

    /** For tests: the renderers this stream is attached to now. */
    public synchronized List<SurfaceViewRenderer> attachedRenderers() {
        return new ArrayList<>(renderers);
    }

    protected synchronized void detachAll() {
        renderers.clear();
    }
}

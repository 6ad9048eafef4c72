// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

public final class MediaConstraints {
    public enum TrackKind {
        AUDIO,
        VIDEO,
        AUDIO_AND_VIDEO
    }

    /** Asks a LocalStream for an audio track; no settings are used here. */
    public static final class AudioTrackConstraints {
    }

    private MediaConstraints() {
    }
}

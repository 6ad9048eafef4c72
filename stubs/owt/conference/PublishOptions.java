// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

import owt.base.VideoEncodingParameters;

import java.util.ArrayList;
import java.util.List;

/** Encodings offered for a publication; nothing is encoded here, so they are only kept. */
public final class PublishOptions {
    public final List<VideoEncodingParameters> videoEncodingParameters;

    public static final class Builder {
        private final List<VideoEncodingParameters> videoEncodingParameters = new ArrayList<>();

        private Builder() {
        }

        public Builder addVideoParameter(VideoEncodingParameters parameter) {
            videoEncodingParameters.add(parameter);
            return this;
        }

        public PublishOptions build() {
            return new PublishOptions(videoEncodingParameters);
        }
    }

    private PublishOptions(List<VideoEncodingParameters> videoEncodingParameters) {
        this.videoEncodingParameters = videoEncodingParameters;
    }

    public static Builder builder() {
        return new Builder();
    }
}

// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

import owt.base.AudioCodecParameters;
import owt.base.VideoCodecParameters;

import java.util.ArrayList;
import java.util.List;

/** What a subscription asks for; nothing is decoded here, so the choices are only kept. */
public final class SubscribeOptions {

    public static final class AudioSubscriptionConstraints {
        public final List<AudioCodecParameters> codecs;

        public static final class Builder {
            private final List<AudioCodecParameters> codecs = new ArrayList<>();

            private Builder() {
            }

            public Builder addCodec(AudioCodecParameters codec) {
                codecs.add(codec);
                return this;
            }

            public AudioSubscriptionConstraints build() {
                return new AudioSubscriptionConstraints(codecs);
            }
        }

        private AudioSubscriptionConstraints(List<AudioCodecParameters> codecs) {
            this.codecs = codecs;
        }

        public static Builder builder() {
            return new Builder();
        }
    }

    public static final class VideoSubscriptionConstraints {
        public final int resolutionWidth;
        public final int resolutionHeight;
        public final double bitrateMultiplier;
        public final List<VideoCodecParameters> codecs;

        public static final class Builder {
            private int width;
            private int height;
            private double bitrateMultiplier;
            private final List<VideoCodecParameters> codecs = new ArrayList<>();

            private Builder() {
            }

            public Builder setResolution(int width, int height) {
                this.width = width;
                this.height = height;
                return this;
            }

            public Builder setBitrateMultiplier(double multiplier) {
                this.bitrateMultiplier = multiplier;
                return this;
            }

            public Builder addCodec(VideoCodecParameters codec) {
                codecs.add(codec);
                return this;
            }

            public VideoSubscriptionConstraints build() {
                return new VideoSubscriptionConstraints(this);
            }
        }

        private VideoSubscriptionConstraints(Builder builder) {
            resolutionWidth = builder.width;
            resolutionHeight = builder.height;
            bitrateMultiplier = builder.bitrateMultiplier;
            codecs = builder.codecs;
        }

        public static Builder builder() {
            return new Builder();
        }
    }

    public final boolean audio;
    public final boolean video;
    public final AudioSubscriptionConstraints audioOption;
    public final VideoSubscriptionConstraints videoOption;

    public static final class Builder {
        private final boolean audio;
        private final boolean video;
        private AudioSubscriptionConstraints audioOption;
        private VideoSubscriptionConstraints videoOption;

        private Builder(boolean audio, boolean video) {
            this.audio = audio;
            this.video = video;
        }

        public Builder setAudioOption(AudioSubscriptionConstraints option) {
            audioOption = option;
            return this;
        }

        public Builder setVideoOption(VideoSubscriptionConstraints option) {
            videoOption = option;
            return this;
        }

        public SubscribeOptions build() {
            return new SubscribeOptions(this);
        }
    }

    private SubscribeOptions(Builder builder) {
        audio = builder.audio;
        video = builder.video;
        audioOption = builder.audioOption;
        videoOption = builder.videoOption;
    }

    public static Builder builder(boolean audio, boolean video) {
        return new Builder(audio, video);
    }
}

// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

/** Client settings; the app sets none, and there is no network to configure here. */
public final class ConferenceClientConfiguration {

    public static final class Builder {
        private Builder() {
        }

        public ConferenceClientConfiguration build() {
            return new ConferenceClientConfiguration();
        }
    }

    private ConferenceClientConfiguration() {
    }

    public static Builder builder() {
        return new Builder();
    }
}

// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The sizes a remote stream can be received at: the published size, a half and a quarter of it. */
public final class SubscriptionCapabilities {

    public static final class VideoSubscriptionCapabilities {
        /** Each entry has the keys "width" and "height". */
        public final List<HashMap<String, Integer>> resolutions = new ArrayList<>();
    }

    public final VideoSubscriptionCapabilities videoSubscriptionCapabilities = new VideoSubscriptionCapabilities();

    SubscriptionCapabilities(int width, int height) {
        // Computed here; the toolkit takes these sizes from the server.
        for (int divisor = 1; divisor <= 4; divisor *= 2) {
            HashMap<String, Integer> resolution = new HashMap<>();
            resolution.put("width", width / divisor);
            resolution.put("height", height / divisor);
            videoSubscriptionCapabilities.resolutions.add(resolution);
        }
    }
}

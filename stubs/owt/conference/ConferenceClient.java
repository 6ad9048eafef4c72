// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

import owt.base.ActionCallback;
import owt.base.LocalStream;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A participant's connection to a room of the in-process ConferenceServer.
 *
 * Threading: every callback and observer call runs synchronously on the thread that made the call
 * causing it, before that call returns. E.g. another client's publish() delivers this client's
 * onStreamAdded on the publisher's thread; this client's own leave() delivers its
 * onServerDisconnected before leave() returns.
 */
public final class ConferenceClient {

    public interface ConferenceClientObserver {
        void onStreamAdded(RemoteStream remoteStream);

        void onParticipantJoined(Participant participant);

        /** from: the sender's participant id; to: "all" (messages go to every other participant). */
        void onMessageReceived(String message, String from, String to);

        /** This client left the room. */
        void onServerDisconnected();
    }

    final List<ConferenceClientObserver> observers = new CopyOnWriteArrayList<>();
    // The fields below change only while holding the server's lock.
    String room;
    Participant self;
    ConferenceInfo info;
    final Map<String, RemoteStream> remoteStreams = new LinkedHashMap<>();
    final List<Subscription> subscriptions = new ArrayList<>();

    /**
     * The configuration is ignored here; OWT's client takes its RTC and TLS settings from it.
     */
    public ConferenceClient(ConferenceClientConfiguration configuration) {
    }

    public void addObserver(ConferenceClientObserver observer) {
        observers.add(observer);
    }

    /** Joins the room the token was made for; a token the server did not issue fails. */
    public void join(String token, ActionCallback<ConferenceInfo> callback) {
        ConferenceServer.getInstance().join(this, token, callback);
    }

    /** The info of the last join, null before any. */
    public ConferenceInfo info() {
        synchronized (ConferenceServer.getInstance()) {
            return info;
        }
    }

    /**
     * The options are ignored here; OWT's client uses them to pick codecs and encodings.
     */
    public void publish(LocalStream localStream, PublishOptions options, ActionCallback<Publication> callback) {
        ConferenceServer.getInstance().publish(this, localStream, callback);
    }

    public void subscribe(RemoteStream remoteStream, SubscribeOptions options, ActionCallback<Subscription> callback) {
        ConferenceServer.getInstance().subscribe(this, remoteStream, callback);
    }

    /** Sends a message to every other participant of the room. */
    public void send(String message, ActionCallback<Void> callback) {
        ConferenceServer.getInstance().send(this, message, callback);
    }

    /** Leaves the room: this client's publications end for the others. Does nothing when not joined. */
    public void leave() {
        ConferenceServer.getInstance().leave(this);
    }
}

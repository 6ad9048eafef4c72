// Stand-in for the Open WebRTC Toolkit conference server (not available from a registry): a plain
// in-process replacement that the stand-in ConferenceClient talks to. It keeps rooms, their
// participants and published streams, and the tokens it issued; it carries no media.
package owt.conference;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.ActionCallback;
import owt.base.LocalStream;
import owt.base.MediaConstraints;
import owt.base.OwtError;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one server of the process (getInstance()). A run or test:
 * - createToken(room, participantId, role) makes a token; joining with it makes a participant whose
 *   id is participantId (the app looks participants up by it as the user's systemUserId);
 * - joins a second participant with its own new ConferenceClient(...) and that token, and uses its
 *   publish / send / leave like the app does;
 * - start(port) serves POST /createToken/ on 127.0.0.1 (body {"role","username","room"}, answer: the
 *   token alone as text; username becomes the participant id), returning the base URL;
 * - asks participantIds, streamIds, subscribedStreamIds, isMuted, isSubscriptionMuted.
 * Callbacks and observer calls run outside the server's lock, on the caller's thread.
 */
public final class ConferenceServer {
    private static final ConferenceServer INSTANCE = new ConferenceServer();

    // token -> {room, participant id, role}
    private final Map<String, String[]> tokens = new HashMap<>();
    private final Map<String, List<ConferenceClient>> rooms = new HashMap<>();
    private final Map<String, Publication> streams = new LinkedHashMap<>();
    private int lastId;
    private HttpServer httpServer;

    private ConferenceServer() {
    }

    public static ConferenceServer getInstance() {
        return INSTANCE;
    }

    public synchronized String createToken(String room, String participantId, String role) {
        String token = "conference-token-" + (++lastId);
        tokens.put(token, new String[] {room, participantId, role});
        return token;
    }

    /** Serves POST /createToken/ on 127.0.0.1:port (0: any free port); returns "http://127.0.0.1:<port>". */
    public String start(int port) throws IOException {
        stop();
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/createToken/", exchange -> {
            int status = 200;
            String answer;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8));
                answer = createToken(request.optString("room"), request.optString("username"),
                        request.optString("role"));
            } catch (JSONException e) {
                status = 400;
                answer = "bad request";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        httpServer.start();
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }

    // ---- For tests: what the server knows ----

    public synchronized List<String> participantIds(String room) {
        List<String> ids = new ArrayList<>();
        for (ConferenceClient member : members(room)) {
            ids.add(member.self.id);
        }
        return ids;
    }

    /** The ids of the streams published in the room now. */
    public synchronized List<String> streamIds(String room) {
        List<String> ids = new ArrayList<>();
        for (Publication publication : streams.values()) {
            if (publication.room.equals(room)) {
                ids.add(publication.id());
            }
        }
        return ids;
    }

    /** Whether the publisher of the stream stopped sending the track kind (both, for AUDIO_AND_VIDEO). */
    public synchronized boolean isMuted(String streamId, MediaConstraints.TrackKind kind) {
        Publication publication = streams.get(streamId);
        return muted(publication.audioMuted, publication.videoMuted, kind);
    }

    /** The ids of the streams the participant has subscribed to now. */
    public synchronized List<String> subscribedStreamIds(String participantId) {
        List<String> ids = new ArrayList<>();
        for (Subscription subscription : member(participantId).subscriptions) {
            ids.add(subscription.streamId);
        }
        return ids;
    }

    /** Whether the participant stopped receiving the track kind of the stream it subscribed to. */
    public synchronized boolean isSubscriptionMuted(String participantId, String streamId,
            MediaConstraints.TrackKind kind) {
        for (Subscription subscription : member(participantId).subscriptions) {
            if (subscription.streamId.equals(streamId)) {
                return muted(subscription.audioMuted, subscription.videoMuted, kind);
            }
        }
        return false;
    }

    // ---- What the clients ask for ----

    void join(ConferenceClient client, String token, ActionCallback<ConferenceInfo> callback) {
        List<Runnable> events = new ArrayList<>();
        ConferenceInfo info = null;
        synchronized (this) {
            String[] grant = tokens.get(token);
            if (grant != null) {
                if (client.room != null) {
                    drop(client, events);
                }
                Participant self = new Participant(grant[1], grant[2]);
                for (ConferenceClient member : members(grant[0])) {
                    events.add(() -> {
                        for (ConferenceClient.ConferenceClientObserver observer : member.observers) {
                            observer.onParticipantJoined(self);
                        }
                    });
                }
                for (Publication publication : streams.values()) {
                    if (publication.room.equals(grant[0])) {
                        client.remoteStreams.put(publication.id(), remoteStream(publication));
                    }
                }
                rooms.computeIfAbsent(grant[0], room -> new ArrayList<>()).add(client);
                client.room = grant[0];
                client.self = self;
                client.info = info = new ConferenceInfo(client, self);
            }
        }
        if (info == null) {
            callback.onFailure(new OwtError(401, "unknown token"));
        } else {
            callback.onSuccess(info);
        }
        run(events);
    }

    void publish(ConferenceClient client, LocalStream localStream, ActionCallback<Publication> callback) {
        List<Runnable> events = new ArrayList<>();
        Publication publication = null;
        synchronized (this) {
            if (client.room != null) {
                publication = new Publication("stream-" + (++lastId), client, client.room, client.self.id,
                        localStream.getStreamSourceInfo(), localStream.getWidth(), localStream.getHeight());
                streams.put(publication.id(), publication);
                for (ConferenceClient member : members(client.room)) {
                    if (member != client) {
                        RemoteStream remoteStream = remoteStream(publication);
                        member.remoteStreams.put(remoteStream.id(), remoteStream);
                        events.add(() -> {
                            for (ConferenceClient.ConferenceClientObserver observer : member.observers) {
                                observer.onStreamAdded(remoteStream);
                            }
                        });
                    }
                }
            }
        }
        if (publication == null) {
            callback.onFailure(new OwtError(403, "not in a room"));
        } else {
            callback.onSuccess(publication);
        }
        run(events);
    }

    void unpublish(Publication publication) {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            end(publication, events);
        }
        run(events);
    }

    void subscribe(ConferenceClient client, RemoteStream remoteStream, ActionCallback<Subscription> callback) {
        Subscription subscription = null;
        synchronized (this) {
            if (client.remoteStreams.containsKey(remoteStream.id())) {
                subscription = new Subscription("subscription-" + (++lastId), client, remoteStream.id());
                client.subscriptions.add(subscription);
            }
        }
        if (subscription == null) {
            callback.onFailure(new OwtError(404, "no such stream: " + remoteStream.id()));
        } else {
            callback.onSuccess(subscription);
        }
    }

    synchronized void unsubscribe(Subscription subscription) {
        subscription.owner.subscriptions.remove(subscription);
    }

    void setMuted(Publication publication, MediaConstraints.TrackKind kind, boolean muted,
            ActionCallback<Void> callback) {
        synchronized (this) {
            publication.audioMuted = kind == MediaConstraints.TrackKind.VIDEO ? publication.audioMuted : muted;
            publication.videoMuted = kind == MediaConstraints.TrackKind.AUDIO ? publication.videoMuted : muted;
        }
        callback.onSuccess(null);
    }

    void setMuted(Subscription subscription, MediaConstraints.TrackKind kind, boolean muted,
            ActionCallback<Void> callback) {
        synchronized (this) {
            subscription.audioMuted = kind == MediaConstraints.TrackKind.VIDEO ? subscription.audioMuted : muted;
            subscription.videoMuted = kind == MediaConstraints.TrackKind.AUDIO ? subscription.videoMuted : muted;
        }
        callback.onSuccess(null);
    }

    void send(ConferenceClient client, String message, ActionCallback<Void> callback) {
        List<Runnable> events = new ArrayList<>();
        boolean joined;
        synchronized (this) {
            joined = client.room != null;
            if (joined) {
                String from = client.self.id;
                for (ConferenceClient member : members(client.room)) {
                    if (member != client) {
                        events.add(() -> {
                            for (ConferenceClient.ConferenceClientObserver observer : member.observers) {
                                observer.onMessageReceived(message, from, "all");
                            }
                        });
                    }
                }
            }
        }
        if (joined) {
            callback.onSuccess(null);
        } else {
            callback.onFailure(new OwtError(403, "not in a room"));
        }
        run(events);
    }

    void leave(ConferenceClient client) {
        List<Runnable> events = new ArrayList<>();
        boolean joined;
        synchronized (this) {
            joined = client.room != null;
            if (joined) {
                drop(client, events);
            }
        }
        run(events);
        if (joined) {
            for (ConferenceClient.ConferenceClientObserver observer : client.observers) {
                observer.onServerDisconnected();
            }
        }
    }

    synchronized List<RemoteStream> remoteStreams(ConferenceClient client) {
        return new ArrayList<>(client.remoteStreams.values());
    }

    synchronized List<Participant> participants(ConferenceClient client) {
        List<Participant> participants = new ArrayList<>();
        if (client.room != null) {
            for (ConferenceClient member : members(client.room)) {
                participants.add(member.self);
            }
        }
        return participants;
    }

    // ---- Inside the lock ----

    private List<ConferenceClient> members(String room) {
        List<ConferenceClient> members = rooms.get(room);
        return members == null ? new ArrayList<>() : new ArrayList<>(members);
    }

    private ConferenceClient member(String participantId) {
        for (List<ConferenceClient> members : rooms.values()) {
            for (ConferenceClient member : members) {
                if (member.self.id.equals(participantId)) {
                    return member;
                }
            }
        }
        throw new IllegalArgumentException("no participant " + participantId);
    }

    private static RemoteStream remoteStream(Publication publication) {
        return new RemoteStream(publication.id(), publication.origin, publication.streamSourceInfo,
                publication.width, publication.height);
    }

    /** Ends a publication: every other member's RemoteStream of it ends (observers: after the lock). */
    private void end(Publication publication, List<Runnable> events) {
        if (streams.remove(publication.id()) == null) {
            return;
        }
        for (ConferenceClient member : members(publication.room)) {
            RemoteStream remoteStream = member.remoteStreams.remove(publication.id());
            member.subscriptions.removeIf(subscription -> subscription.streamId.equals(publication.id()));
            if (remoteStream != null) {
                events.add(remoteStream::end);
            }
        }
    }

    /** Takes a client out of its room; its publications end for the others. */
    private void drop(ConferenceClient client, List<Runnable> events) {
        for (Publication publication : new ArrayList<>(streams.values())) {
            if (publication.owner == client) {
                end(publication, events);
            }
        }
        rooms.get(client.room).remove(client);
        client.room = null;
        client.self = null;
        client.remoteStreams.clear();
        client.subscriptions.clear();
    }

    private static boolean muted(boolean audioMuted, boolean videoMuted, MediaConstraints.TrackKind kind) {
        if (kind == MediaConstraints.TrackKind.AUDIO) {
            return audioMuted;
        }
        if (kind == MediaConstraints.TrackKind.VIDEO) {
            return videoMuted;
        }
        return audioMuted && videoMuted;
    }

    private static void run(List<Runnable> events) {
        for (Runnable event : events) {
            event.run();
        }
    }
}

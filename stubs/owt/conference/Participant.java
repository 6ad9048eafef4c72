// Stand-in for the Open WebRTC Toolkit conference client (not available from a registry): a small
// in-process replacement with only the members this app calls. It talks to ConferenceServer.
package owt.conference;

/** A member of a room. Its id is the one the token was made for (the app's systemUserId). */
public final class Participant {
    public final String id;
    public final String role;

    Participant(String id, String role) {
        this.id = id;
        this.role = role;
    }

    @Override
    public String toString() {
        return "Participant{id=" + id + ", role=" + role + "}";
    }
}

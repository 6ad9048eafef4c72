// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A stream published by another participant. */
public abstract class RemoteStream extends Stream {

    public interface StreamObserver {
        void onEnded();

        void onUpdated();
    }

    protected String origin;
    private final List<StreamObserver> observers = new CopyOnWriteArrayList<>();

    /** The id of the participant who published the stream. */
    public String origin() {
        return origin;
    }

    public void addObserver(StreamObserver observer) {
        observers.add(observer);
    }

    protected void notifyEnded() {
        for (StreamObserver observer : observers) {
            observer.onEnded();
        }
    }
}

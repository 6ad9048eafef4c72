// Stand-in for the Open WebRTC Toolkit client (not available from a registry): a small in-process
// replacement with only the members this app calls.
package owt.base;

/** Result of an asynchronous client action: exactly one of the two methods is called. */
public interface ActionCallback<T> {
    void onSuccess(T result);

    void onFailure(OwtError error);
}

/*
 * Results and errors both arrive as Object, and the receiver must cast them.
 */
package privaza.android.baselib.callbacks;

/**
 * The outcome of a call: its reply on success, or what went wrong.
 */
public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Object error);
}

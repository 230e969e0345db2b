/*
 * Both outcomes are typed Object, so every caller must know what it receives and cast it.
 */
package privaza.android.baselib.callbacks;

/**
 * The outcome of a check or call: its result on success, or what went wrong.
 */
public interface ResponseCallback {
    void onSuccess(Object result);

    void onFailure(Object error);
}

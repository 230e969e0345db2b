/*
 * It has a single method taking nothing, so a lambda can serve as it.
 */
package privaza.android.baselib.callbacks;

/**
 * What a page does once its message is confirmed.
 */
public interface SuccessCallback {
    void onSuccess();
}

/*
 * It has one method with no arguments, so a lambda can implement it.
 */
package privaza.android.baselib.callbacks;

/**
 * What to do once the user confirms a message dialog.
 */
public interface ActionCallback {
    void onSuccess();
}

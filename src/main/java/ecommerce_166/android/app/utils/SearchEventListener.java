/*
 * A page calls these methods on its host, and since none has a default body, every implementer
 * must handle all five.
 */
package ecommerce_166.android.app.utils;

import android.os.Bundle;

/**
 * What a page hears from the screen around it: a refresh, an event, an action, a move to another
 * feature, and its dismissal.
 */
public interface SearchEventListener {
    void onRefresh();

    void onEvent(String title, Bundle args);

    void onAction(String action, String title);

    void onNavigate(String feature, String layoutId);

    void onDismiss();
}

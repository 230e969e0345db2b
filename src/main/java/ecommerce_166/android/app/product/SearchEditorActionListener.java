/*
 * Handles editor actions on the search field and consumes only the search action. It cancels the
 * search that typing queued, runs the fragment's searchRunnable at once, then closes the keyboard.
 */
package ecommerce_166.android.app.product;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The keyboard's search action searches the text at once and hides the keyboard.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragment fragment;

    SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            // Returning false leaves every other action to the view's default handling.
            return false;
        }
        // Removing the queued run first keeps the same text from being searched a second time when
        // the typing delay ends.
        fragment.handler.removeCallbacks(fragment.searchRunnable);
        fragment.searchRunnable.run();
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
        // true marks the search action as handled.
        return true;
    }
}

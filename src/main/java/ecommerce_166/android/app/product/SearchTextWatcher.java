/*
 * Debounces typing. Each edit cancels the pending search and posts searchRunnable again on the
 * fragment's handler, so only the last edit within DELAY milliseconds starts a search.
 */
package ecommerce_166.android.app.product;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Searches for the typed text once typing pauses; the clear icon shows while there is text.
 */
class SearchTextWatcher implements TextWatcher {
    /** The pause, in milliseconds, after which the text is searched. */
    static final int DELAY = 500;
    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // Typing "shoe" quickly posts four times, but the first three posts are removed, so one
        // search runs 500 ms after the "e".
        fragment.handler.removeCallbacks(fragment.searchRunnable);
        fragment.handler.postDelayed(fragment.searchRunnable, DELAY);
    }
}

/*
 * Puts the tapped suggestion into the search fragment's input and places the cursor after its last
 * character.
 */
package ecommerce_166.android.app.product;

import android.view.View;

/**
 * A suggested keyword becomes the search text, which searches it.
 */
class KeywordClickListener implements View.OnClickListener {
    final SearchFragment.SuggestionAdapter adapter;
    final String keyword;

    KeywordClickListener(SearchFragment.SuggestionAdapter adapter, String keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.searchInput.setText(keyword);
        // setSelection uses the keyword's length, which is valid because the input now holds
        // exactly that text.
        adapter.fragment.searchInput.setSelection(keyword.length());
    }
}

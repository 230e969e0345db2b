/*
 * Empties the owning search fragment's input by setting its text to the empty string.
 */
package ecommerce_166.android.app.product;

import android.view.View;

/**
 * The clear icon empties the search field.
 */
class ClearSearchClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    ClearSearchClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchInput.setText("");
    }
}

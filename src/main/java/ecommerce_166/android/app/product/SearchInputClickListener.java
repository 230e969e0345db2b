/*
 * Holds the search fragment and gives a tap on the field no action of its own.
 */
package ecommerce_166.android.app.product;

import android.view.View;

/**
 * Taps on the search field; nothing beyond the field's own focus.
 */
class SearchInputClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    SearchInputClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}

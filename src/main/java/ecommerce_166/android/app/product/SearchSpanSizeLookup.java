/*
 * Tells the fragment's GridLayoutManager how many columns each adapter position spans.
 */
package ecommerce_166.android.app.product;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * In the grid, the loading footer takes the whole row; products take one column.
 */
class SearchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final SearchFragment fragment;

    SearchSpanSizeLookup(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Until the adapter exists, every position spans one column.
        if (fragment.productAdapter != null && fragment.productAdapter.isFooterPosition(position)) {
            // The footer spans the full span count, e.g. 2 in a two-column grid, so it sits alone
            // on a row below the products.
            return fragment.gridLayoutManager.getSpanCount();
        }
        return 1;
    }
}

package ecommerce_166.android.app.activities;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Gives full-width items the whole row in the search grid.
 */
class SearchProductSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final SearchProductActivity activity;

    SearchProductSpanSizeLookup(SearchProductActivity searchProductActivity) {
        this.activity = searchProductActivity;
    }

    @Override
    public int getSpanSize(int position) {
        // Every item takes one span until the adapter exists. Items the adapter flags as full
        // width take the whole row instead.
        if (this.activity.productAdapter == null || !this.activity.productAdapter.isFullWidthItem(position)) {
            return 1;
        }
        return this.activity.layoutManager.getSpanCount();
    }
}

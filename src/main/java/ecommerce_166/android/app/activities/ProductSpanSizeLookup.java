package ecommerce_166.android.app.activities;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Header positions span the grid manager's span count, the whole row. Every other item takes one
 * span.
 */
class ProductSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ProductActivity activity;

    ProductSpanSizeLookup(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.sectionHelper.isHeaderPosition(position)
                ? activity.gridLayoutManager.getSpanCount()
                : 1;
    }
}

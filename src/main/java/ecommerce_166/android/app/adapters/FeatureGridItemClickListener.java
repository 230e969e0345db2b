/*
 * Cell click handler that stores the holder's layout position as the grid adapter's selection,
 * then passes the view and that position to the adapter's item listener.
 */
package ecommerce_166.android.app.adapters;

import android.view.View;

class FeatureGridItemClickListener implements View.OnClickListener {
    final FeatureGridAdapter adapter;
    final FeatureGridAdapter.GridViewHolder holder;

    FeatureGridItemClickListener(FeatureGridAdapter gridAdapter, FeatureGridAdapter.GridViewHolder gridViewHolder) {
        this.adapter = gridAdapter;
        this.holder = gridViewHolder;
    }

    @Override
    public void onClick(View view) {
        // There is no notify call here, so the highlight changes only when the grid next rebinds.
        this.adapter.selectedPosition = this.holder.getLayoutPosition();
        this.adapter.clickListener.onItemClick(view, this.holder.getLayoutPosition());
    }
}

/*
 * Applies the sort chosen in the sort dialog. When online, it updates the activity's selected
 * position and sortBy, clearing both if the same sort was chosen again. It then shows progress,
 * reloads the product list and closes the dialog. When offline, it shows a message and leaves the
 * sort unchanged.
 */
package ecommerce_166.android.app.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import ecommerce_166.android.app.R;

class ProductSortClickListener implements View.OnClickListener {

    final ProductActivity.ProductSortAdapter adapter;
    final int position;

    ProductSortClickListener(ProductActivity.ProductSortAdapter productSortAdapter, int position) {
        this.adapter = productSortAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.adapter.activity.connectionDetector.isConnected()) {
                String previousSortId = "";
                // A value of -1 means no sort is active; previousSortId then stays empty, and the
                // clearing check below is skipped.
                if (this.adapter.activity.selectedSortPosition != -1) {
                    // Example: with position 2 active, a tap on position 5 sets previousSortId to
                    // item 2's id, moves the selection to 5 and makes sortBy item 5's sort_by.
                    previousSortId = this.adapter.activity.sortItems.get(this.adapter.activity.selectedSortPosition).getId().toString();
                    this.adapter.activity.selectedSortPosition = this.position;
                } else {
                    this.adapter.activity.selectedSortPosition = this.position;
                }
                this.adapter.activity.sortBy = this.adapter.activity.sortItems.get(this.adapter.activity.selectedSortPosition).getSort_by();
                // Selecting the already active sort clears it
                if (!TextUtils.isEmpty(previousSortId) && previousSortId.equalsIgnoreCase(this.adapter.activity.sortBy)) {
                    this.adapter.activity.sortBy = "";
                    this.adapter.activity.selectedSortPosition = -1;
                }
                this.adapter.activity.progressLayout.setVisibility(View.VISIBLE);
                this.adapter.activity.emptyView.setVisibility(View.GONE);
                this.adapter.activity.errorView.setVisibility(View.GONE);
                // The list is reset before loadProducts runs, and by then the new sortBy is
                // already set.
                this.adapter.activity.resetProductList();
                this.adapter.activity.loadProducts();
                // The toast appears only while a sort remains active.
                if (!TextUtils.isEmpty(this.adapter.activity.sortBy)) {
                    Toast.makeText(this.adapter.activity, this.adapter.activity.getString(R.string.sort_select_message) + "  " + this.adapter.activity.sortBy, Toast.LENGTH_SHORT).show();
                }
                // The title uses the tapped row's text even when the sort was just cleared.
                this.adapter.activity.setSortTitle(this.adapter.sortTitles.get(this.position).toString());
                if (this.adapter.activity.sortDialog != null && this.adapter.activity.sortDialog.isShowing()) {
                    this.adapter.activity.sortDialog.dismiss();
                }
            } else {
                this.adapter.activity.showMessage(this.adapter.activity.getString(R.string.internet_unavailble));
            }
            // The sort view is refreshed in both branches, online or offline.
            this.adapter.activity.updateSortView();
        } catch (Exception unused) {
        }
    }
}

package ecommerce_166.android.app.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mikelau.croperino.R;

import privaza.android.baselib.model.SortItems;

/**
 * Applies the tapped sort option and reloads the product list.
 */
class ProductSortClickListener implements View.OnClickListener {

    final ProductActivity.ProductSortAdapter adapter;
    final int position;

    ProductSortClickListener(ProductActivity.ProductSortAdapter productSortAdapter, int i) {
        this.adapter = productSortAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.adapter.this$0.connectionDetector.isConnected()) {
                // selectedSortPosition -1 means no sort is active. The previous sort's id is read
                // before the position changes.
                String str = "";
                if (this.adapter.this$0.selectedSortPosition != -1) {
                    str = ((SortItems) this.adapter.this$0.sortItems.get(this.adapter.this$0.selectedSortPosition)).getId().toString();
                    this.adapter.this$0.selectedSortPosition = this.position;
                } else {
                    this.adapter.this$0.selectedSortPosition = this.position;
                }
                this.adapter.this$0.sortBy = ((SortItems) this.adapter.this$0.sortItems.get(this.adapter.this$0.selectedSortPosition)).getSort_by();
                // Selecting the already active sort clears it
                if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase(this.adapter.this$0.sortBy)) {
                    this.adapter.this$0.sortBy = "";
                    this.adapter.this$0.selectedSortPosition = -1;
                }
                // The list is reset before loading, so results for the new sort don't join the old
                // ones.
                this.adapter.this$0.progressLayout.setVisibility(0);
                this.adapter.this$0.emptyView.setVisibility(8);
                this.adapter.this$0.errorView.setVisibility(8);
                this.adapter.this$0.resetProductList();
                this.adapter.this$0.loadProducts();
                // The toast appears only while a sort remains active. Length 0 is LENGTH_SHORT.
                if (!TextUtils.isEmpty(this.adapter.this$0.sortBy)) {
                    Toast.makeText(this.adapter.this$0, this.adapter.this$0.getString(R.string.sort_select_message) + "  " + this.adapter.this$0.sortBy, 0).show();
                }
                ProductActivity.access$10700(this.adapter.this$0, ((String) this.adapter.sortTitles.get(this.position)).toString());
                if (this.adapter.this$0.sortDialog != null && this.adapter.this$0.sortDialog.isShowing()) {
                    this.adapter.this$0.sortDialog.dismiss();
                }
            } else {
                // Offline, nothing changes except the message. The sort view is still refreshed
                // below.
                this.adapter.this$0.showMessage(this.adapter.this$0.getString(R.string.internet_unavailble));
            }
            // Any exception, such as a position outside sortItems, skips this refresh silently.
            this.adapter.this$0.updateSortView();
        } catch (Exception unused) {
        }
    }
}

/*
 * Handles the full product fetch started from a search result row. Both outcomes dismiss the
 * search screen's progress dialog if it is showing. On success with a ProductModel, it marks the
 * product as fully detailed, opens ProductOptionsDialog when the product has options, and replaces
 * the original list entry with the loaded model at the same position.
 */
package ecommerce_166.android.app.activities;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.product.ProductOptionsDialog;

import privaza.android.baselib.callbacks.ResponseCallback;
import privaza.android.baselib.model.ProductModel;

class ProductLoadCallback implements ResponseCallback {

    final SearchProductActivity.SearchProductAdapter adapter;
    final Integer position;
    final ProductModel model;
    ProductLoadCallback(SearchProductActivity.SearchProductAdapter adapter2,Integer num,ProductModel productModel){
        this.adapter = adapter2;
        this.position = num;
        this.model = productModel;
    }
    @Override
    public void onSuccess(Object obj) {
        if (this.adapter.activity.progressDialog != null && this.adapter.activity.progressDialog.isShowing()) {
            this.adapter.activity.progressDialog.dismiss();
        }
        // Null or non-ProductModel results leave the list unchanged.
        if (obj != null && (obj instanceof ProductModel)) {
            ProductModel productModel = (ProductModel) obj;
            productModel.setIsAllDetailsAvailable(true);
            productModel.setIsAllDetailsAvailable(true);
            // A null or empty option list skips the dialog, but the list entry is still replaced.
            if (productModel.getOptionList() != null && productModel.getOptionList().size() > 0) {
                new ProductOptionsDialog(this.adapter.activity, this.adapter.activity.getString(R.string.tag_analytics_search), this.adapter.activity.storeConfig, productModel, this.position, this.position, new CartItemAddedCallback(this)).show();
            }
            // Remove then insert at position: with products [A, B, C], model B and position 1, the
            // list becomes [A, B', C].
            this.adapter.activity.products.remove(this.model);
            this.adapter.activity.products.add(this.position, productModel);
        }
    }

    @Override
    public void onFailure(Object obj) {
        if (this.adapter.activity.progressDialog != null && this.adapter.activity.progressDialog.isShowing()) {
            this.adapter.activity.progressDialog.dismiss();
        }

    }
}

/*
 * Reports a cart item added from the search screen: when the result is a ShoppingCartItem, it
 * packs the add action, the search feature name, the item and the row position into a Bundle and
 * passes it to the activity's dispatchEvent with event code 9. Other results and all failures are
 * ignored.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;

import ecommerce_166.android.app.R;

import privaza.android.baselib.callbacks.ResponseCallback;
import privaza.android.baselib.model.ShoppingCartItem;

/**
 * Sends the same event as CartItemAddedCallback, but with the position passed in directly.
 */
class SearchCartItemCallback implements ResponseCallback {

    final SearchProductActivity.SearchProductAdapter adapter;
    final Integer position;
    SearchCartItemCallback(SearchProductActivity.SearchProductAdapter adapter2,Integer num){
        this.adapter = adapter2;
        this.position = num;
    }
    @Override
    public void onSuccess(Object obj) {
        if (obj != null && (obj instanceof ShoppingCartItem)) {
            ShoppingCartItem cartItem = (ShoppingCartItem) obj;
            Bundle bundle = new Bundle();
            bundle.putString("TAG", this.adapter.activity.getString(R.string.add));
            bundle.putString(this.adapter.activity.getString(R.string.tag_analytics_feature_name), this.adapter.activity.getString(R.string.tag_analytics_search));
            bundle.putParcelable(this.adapter.activity.getString(R.string.cart_item), cartItem);
            // putInt unboxes position, so a null position throws NullPointerException here.
            bundle.putInt("product_position", this.position);
            this.adapter.activity.dispatchEvent(9, bundle);
        }
    }

    @Override
    public void onFailure(Object obj) {
    }
}

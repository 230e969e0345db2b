/*
 * ProductLoadCallback owns this callback and supplies both the adapter, whose activity provides
 * the string-resource keys and the dispatch, and the row position. A successful add yields a
 * bundle tagged with the add string and the search feature name, and the activity receives it
 * through dispatchEvent.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;

import ecommerce_166.android.app.R;

import privaza.android.baselib.callbacks.ResponseCallback;
import privaza.android.baselib.model.ShoppingCartItem;

/**
 * Turns a successful add-to-cart result into event 9, carrying the cart item and the row position
 * taken from the load callback.
 */
class CartItemAddedCallback implements ResponseCallback {

    final ProductLoadCallback holder;
    CartItemAddedCallback(ProductLoadCallback productLoadCallback){
        this.holder = productLoadCallback;
    }
    @Override
    public void onSuccess(Object result) {
        // A null result or one that is not a ShoppingCartItem is ignored, and failures are ignored
        // too.
        if (result != null && (result instanceof ShoppingCartItem)) {
            ShoppingCartItem cartItem = (ShoppingCartItem) result;
            Bundle bundle = new Bundle();
            // The bundle keys come from string resources, so the receiver must read them with the
            // same resources.
            bundle.putString("TAG", holder.adapter.activity.getString(R.string.add));
            bundle.putString(holder.adapter.activity.getString(R.string.tag_analytics_feature_name), holder.adapter.activity.getString(R.string.tag_analytics_search));
            bundle.putParcelable(holder.adapter.activity.getString(R.string.cart_item), cartItem);
            // holder.position is unboxed here, so a null position throws.
            bundle.putInt("product_position", holder.position);
            // The event reaches the activity through the holder's adapter, so the adapter must
            // still point at a live activity when the add finishes.
            this.holder.adapter.activity.dispatchEvent(9, bundle);
        }
    }

    @Override
    public void onFailure(Object errorMsg) {

    }
}

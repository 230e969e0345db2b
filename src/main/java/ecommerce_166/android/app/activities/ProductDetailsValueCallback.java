/*
 * ValueCallback for ProductDetailsActivity that accepts a string result and discards it; the
 * activity reference is held but unused.
 */
package ecommerce_166.android.app.activities;

import android.webkit.ValueCallback;

class ProductDetailsValueCallback implements  ValueCallback<String> {

    final ProductDetailsActivity activity;
    ProductDetailsValueCallback(ProductDetailsActivity activity2){
        this.activity = activity2;
    }
    @Override
    public void onReceiveValue(String str) {
    }
}

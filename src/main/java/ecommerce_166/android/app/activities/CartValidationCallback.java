package ecommerce_166.android.app.activities;

import android.view.View;
import android.widget.Toast;

import ecommerce_166.android.app.R;

import privaza.android.baselib.callbacks.ResponseCallback;
import privaza.android.baselib.model.ProductOptions;

class CartValidationCallback implements ResponseCallback {

    final ProductDetailsHolder holder;
    CartValidationCallback(ProductDetailsHolder holder){
        this.holder = holder;
    }
    @Override
    public void onSuccess(Object str) {
        this.holder.owner.activity.cartProgress.setVisibility(View.GONE);
        // The success result is not read. If canAddToCart() is false, only the progress view is
        // hidden.
        if (this.holder.owner.activity.canAddToCart()) {
            int t2 = this.holder.owner.activity.getMissingOptionIndex();
            // A value of -1 means no option is missing, so the selected product goes straight to
            // the cart.
            if (t2 == -1) {
                ProductDetailsActivity productActivity = this.holder.owner.activity;
                productActivity.addToCart(productActivity.selectedProduct, true, false);
                return;
            }
            String str2 = "Product";
            // An index past the end of the option list falls back to the word "Product".
            if (this.holder.owner.activity.productOptions.size() > t2) {
                str2 = ((ProductOptions) this.holder.owner.activity.productOptions.get(t2)).getName();
            }
            Toast makeText = Toast.makeText(this.holder.owner.activity.getApplicationContext(), this.holder.owner.activity.getString(R.string.please_select) + str2, Toast.LENGTH_SHORT);
            // Places the toast below the action bar; a height of 112 px gives a 132 px offset.
            makeText.setGravity(49, 0, this.holder.owner.activity.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) + 20);
            makeText.show();
        }
    }

    @Override
    public void onFailure(Object str) {
        this.holder.owner.activity.cartProgress.setVisibility(View.GONE);
        ProductDetailsActivity productActivity = this.holder.owner.activity;
        productActivity.showErrorMessage(productActivity.getString(R.string.cart_valiaton_failed));
    }
}

/*
 * Handles the result of a cart validation request for the product details screen, reaching
 * ProductDetailsActivity through holder.owner.activity. Both outcomes first hide cartProgress. On
 * success, when the activity allows adding, it either adds pendingQuantity to the cart if no
 * option is missing, or shows a toast naming the first missing option. On failure it shows the
 * cart-validation-failed message.
 */
package ecommerce_166.android.app.activities;

import android.view.Gravity;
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
    public void onSuccess(Object result) {
        // Hidden before any branch, so the spinner goes away even when canAddToCart is false and
        // nothing else happens.
        this.holder.owner.activity.cartProgress.setVisibility(View.GONE);
        if (this.holder.owner.activity.canAddToCart()) {
            int index = this.holder.owner.activity.getMissingOptionIndex();
            // An index of -1 means no required option is missing.
            if (index == -1) {
                ProductDetailsActivity productActivity = this.holder.owner.activity;
                productActivity.addToCart(productActivity.pendingQuantity, true, false);
                return;
            }
            String optionName = "Product";
            // Falls back to "Product" when the index lies outside productOptions, avoiding an
            // IndexOutOfBoundsException.
            if (this.holder.owner.activity.productOptions.size() > index) {
                optionName = ((ProductOptions) this.holder.owner.activity.productOptions.get(index)).getName();
            }
            Toast toast = Toast.makeText(this.holder.owner.activity.getApplicationContext(), this.holder.owner.activity.getString(R.string.please_select) + optionName, Toast.LENGTH_SHORT);
            // The toast sits at the top, offset by the action bar height plus 20 px so it appears
            // below the bar.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, this.holder.owner.activity.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) + 20);
            toast.show();
        }
    }

    @Override
    public void onFailure(Object error) {
        this.holder.owner.activity.cartProgress.setVisibility(View.GONE);
        ProductDetailsActivity productActivity = this.holder.owner.activity;
        productActivity.showErrorMessage(productActivity.getString(R.string.cart_valiaton_failed));
    }
}

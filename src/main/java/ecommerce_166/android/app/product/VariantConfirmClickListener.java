/*
 * Checks the dialog's option choices, finds the matching variant with
 * ProductOptionsDialog.variantIndex and, if there is one, builds the add bundle and sends it
 * through the fragment. A progress dialog shows while the request runs.
 */
package ecommerce_166.android.app.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ecommerce_166.android.app.R;

/**
 * Adds the variant of the chosen values to the cart (request 9) and closes the dialog. Without a
 * value for every option, or with values no variant has, it names the option to choose.
 */
class VariantConfirmClickListener implements View.OnClickListener {
    final SearchFragment.VariantDialog dialog;

    VariantConfirmClickListener(SearchFragment.VariantDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SearchFragment fragment = dialog.fragment;
        int missing = -1;
        // Scanning from the end down to 0 leaves missing at the lowest empty index, so the message
        // names the first unchosen option: with options 0..2 and 0 and 2 empty, missing ends at 0.
        for (int i = dialog.selected.length - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(dialog.selected[i])) {
                missing = i;
            }
        }
        // variantIndex is only tried when every option has a value, so a -1 afterwards means no
        // variant has this combination.
        int variant = missing == -1 ? ProductOptionsDialog.variantIndex(dialog.product, dialog.selected) : -1;
        if (variant == -1) {
            // When all values are chosen but no variant matches, the last option is named, e.g.
            // the third of three.
            fragment.showMessage(fragment.getString(R.string.select_varient) + " " + dialog.options.get(missing == -1 ? dialog.selected.length - 1 : missing).getName());
            return;
        }
        Bundle args = new Bundle();
        args.putString("TAG", fragment.getString(R.string.add));
        args.putString(fragment.getString(R.string.tag_analytics_feature_name), fragment.getString(R.string.tag_analytics_search));
        // The cart item is built from the product, the variant's index and the dialog's quantity.
        args.putParcelable(fragment.getString(R.string.cart_item), DecreaseQuantityClickListener.cartItem(dialog.product, variant, dialog.quantity));
        args.putInt("product_position", dialog.position);
        dialog.dismiss();
        fragment.progressDialog.setMessage(fragment.getString(R.string.please_wait));
        fragment.progressDialog.show();
        fragment.sendToActivity(9, args);
    }
}

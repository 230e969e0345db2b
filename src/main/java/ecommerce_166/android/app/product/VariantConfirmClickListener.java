package ecommerce_166.android.app.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ecommerce_166.android.app.R;

import java.util.ArrayList;

import privaza.android.baselib.model.ProductOptions;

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
        int missing = -1, variant = -1;
        for (int i = dialog.selected.length - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(dialog.selected[i])) {
                missing = i;
            }
        }
        for (int i = 0; missing == -1 && i < dialog.product.getVariantList().size(); i++) {
            ArrayList<ProductOptions> values = dialog.product.getVariantList().get(i).getOptionList();
            boolean same = values.size() == dialog.selected.length;
            for (int j = 0; same && j < values.size(); j++) {
                same = values.get(j).getName().equalsIgnoreCase(dialog.selected[j]);
            }
            variant = same ? i : variant;
        }
        if (variant == -1) {
            fragment.showMessage(fragment.getString(R.string.select_varient) + " " + dialog.options.get(missing == -1 ? dialog.selected.length - 1 : missing).getName());
            return;
        }
        Bundle args = new Bundle();
        args.putString("TAG", fragment.getString(R.string.add));
        args.putString(fragment.getString(R.string.tag_analytics_feature_name), fragment.getString(R.string.tag_analytics_search));
        args.putParcelable(fragment.getString(R.string.cart_item), DecreaseQuantityClickListener.cartItem(dialog.product, variant, dialog.quantity));
        args.putInt("product_position", dialog.position);
        dialog.dismiss();
        fragment.progressDialog.setMessage(fragment.getString(R.string.please_wait));
        fragment.progressDialog.show();
        fragment.sendToActivity(9, args);
    }
}

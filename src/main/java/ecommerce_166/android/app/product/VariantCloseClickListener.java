/*
 * Dismisses the dialog it was built with; the chosen values and the cart are left as they are.
 */
package ecommerce_166.android.app.product;

import android.view.View;

/**
 * Closes the variant dialog without adding anything.
 */
class VariantCloseClickListener implements View.OnClickListener {
    final SearchFragment.VariantDialog dialog;

    VariantCloseClickListener(SearchFragment.VariantDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

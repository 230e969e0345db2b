/*
 * Handles the minus button of a search row's quantity stepper, and holds the static helpers this
 * package uses to ask the host activity to change a cart line. onClick reads the number on screen
 * and, if it is above zero, calls changeQuantity with one less. changeQuantity checks the
 * connection, builds a Bundle holding a cart line for the row's first variant, shows the
 * fragment's progress dialog and sends the Bundle as request 9 through the fragment.
 */
package ecommerce_166.android.app.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ecommerce_166.android.app.R;

import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ShoppingCartItem;

/**
 * The stepper's minus takes one of the row's product (its first variant) out of the cart; a
 * shown 0 does nothing.
 */
class DecreaseQuantityClickListener implements View.OnClickListener {
    final SearchFragment.ProductAdapter adapter;
    final TextView quantityText;

    DecreaseQuantityClickListener(SearchFragment.ProductAdapter adapter, TextView quantityText) {
        this.adapter = adapter;
        this.quantityText = quantityText;
    }

    @Override
    public void onClick(View v) {
        // The count comes from the displayed text, not from a model, so that text must hold an
        // integer or parseInt throws NumberFormatException.
        int shown = Integer.parseInt(quantityText.getText().toString());
        if (shown > 0) {
            // The button's tag must hold the row position as an Integer; a null tag fails on
            // unboxing.
            changeQuantity(adapter.fragment, (Integer) v.getTag(), shown, shown - 1);
        }
    }

    /** Request 9 for the product at the position: tag_update to count (as "ID"), delete at 0. */
    static void changeQuantity(SearchFragment fragment, int position, int shown, int count) {
        // When offline, only a message is shown and nothing is sent.
        if (!fragment.networkMonitor.isOnline()) {
            fragment.showMessage(fragment.getString(R.string.internet_unavailble));
            return;
        }
        Bundle args = new Bundle();
        // Example: shown 1 gives count 0, so TAG is the delete string; shown 3 gives count 2, the
        // update tag and ID 2.
        args.putString("TAG", fragment.getString(count > 0 ? R.string.tag_update : R.string.delete));
        args.putInt("ID", count);
        // The cart line always uses variant 0 and carries the quantity shown before the change,
        // while the new count travels separately under ID.
        args.putParcelable(fragment.getString(R.string.cart_item), cartItem(fragment.products.get(position), 0, shown));
        fragment.progressDialog.setMessage(fragment.getString(R.string.please_wait));
        fragment.progressDialog.show();
        fragment.sendToActivity(9, args);
    }

    /** A cart line of the product's variant at the index. */
    static ShoppingCartItem cartItem(ProductModel product, int variantIndex, int quantity) {
        ShoppingCartItem item = new ShoppingCartItem();
        item.setProduct(product);
        item.setQuantity(quantity);
        item.setVariantIndex(variantIndex);
        // Throws IndexOutOfBoundsException when the product has no variant at that index, such as
        // when its variant list is empty.
        item.setVariant_id(product.getVariantList().get(variantIndex).getVariants_Id());
        return item;
    }
}

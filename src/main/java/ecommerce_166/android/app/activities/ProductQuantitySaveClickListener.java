/*
 * Handles save in a product cell's quantity dialog. It checks the typed count and the connection,
 * then builds a cart line from the cell's product and the owner's quantity. It hands that line to
 * the product activity as request 9, with the activity's progress dialog shown. The owner supplies
 * the adapter, the cell position and the quantity; the activity supplies the list, the connection
 * checker and the progress dialog.
 */
package ecommerce_166.android.app.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ecommerce_166.android.app.R;

import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ShoppingCartItem;

/**
 * The quantity dialog's save: sets the cell's product (its first variant) to the typed count in
 * the cart, as the minus does (request 9: update with the count under "ID", delete at 0). A field
 * without a count only shows a message and the dialog stays.
 */
class ProductQuantitySaveClickListener implements View.OnClickListener {

    final ProductEditDialogClickListener owner;
    final EditText quantityField;
    final Dialog dialog;

    ProductQuantitySaveClickListener(ProductEditDialogClickListener owner, EditText quantityField, Dialog dialog) {
        this.owner = owner;
        this.quantityField = quantityField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ProductActivity activity = owner.adapter.activity;
        String text = quantityField.getText().toString().trim();
        // Only one to six digits pass, so empty, signed or decimal text is refused. Since 999999
        // is the largest allowed count, the parse below cannot overflow an int.
        if (!text.matches("\\d{1,6}")) {
            activity.showMessage(activity.getString(R.string.enter_quantity));
            return;
        }
        // This is checked before anything is built, so with no connection the dialog stays open
        // and keeps the typed count.
        if (!activity.connectionDetector.isConnected()) {
            activity.showMessage(activity.getString(R.string.internet_unavailble));
            return;
        }
        int count = Integer.parseInt(text);
        ProductModel product = activity.productList.get(owner.position);
        ShoppingCartItem item = new ShoppingCartItem();
        item.setProduct(product);
        item.setQuantity(owner.quantity);
        // The cart line always names the product's first variant; a product with an empty variant
        // list would fail here.
        item.setVariant_id(product.getVariantList().get(0).getVariants_Id());
        Bundle bundle = new Bundle();
        // A count of 0, typed as "0" or "000", picks the delete tag, and any higher count picks
        // the update tag. Either way the count itself travels under "ID".
        bundle.putString("TAG", activity.getString(count > 0 ? R.string.tag_update : R.string.delete));
        bundle.putInt("ID", count);
        bundle.putString(activity.getString(R.string.tag_analytics_feature_name), activity.getString(R.string.tag_analytics_productlisting));
        bundle.putParcelable(activity.getString(R.string.cart_item), item);
        // The cell position goes along so the reply can be matched back to its row.
        bundle.putInt("product_position", owner.position);
        activity.progressDialog.setMessage(activity.getString(R.string.please_wait));
        activity.progressDialog.show();
        activity.sendServiceRequest(9, bundle);
        // The dialog closes only after the request is sent; both early returns above leave it
        // open.
        dialog.dismiss();
    }
}

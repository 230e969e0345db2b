/*
 * Lowers a product's cart quantity from the listing grid. It reads the shown count and builds a
 * cart item for the product's first variant. It then sends service request 9, either as an update
 * to the lower count or as a delete when the count would reach zero.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.analytics.AnalyticsTracker;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.model.Variant;

class ProductRemoveFromCartClickListener implements View.OnClickListener {

    final ProductActivity.ProductGridAdapter adapter;
    final TextView cartQuantity;

    ProductRemoveFromCartClickListener(ProductActivity.ProductGridAdapter productGridAdapter, TextView textView) {
        this.adapter = productGridAdapter;
        this.cartQuantity = textView;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.logEvent("PLPg-product_action_LinearLayout-removeCartLayout");
        // Any exception, such as quantity text that is not a number or a position outside the
        // list, is swallowed with no message.
        try {
            // A shown count of "0" ends the click with nothing sent.
            if (!this.cartQuantity.getText().toString().equals("0")) {
                // The view's tag holds the product's list position; with no tag, nothing happens.
                Integer position = (Integer) view.getTag();
                if (position != null) {
                    if (this.adapter.activity.connectionDetector.isConnected()) {
                        // Example: text "3" gives count 3 and newCount 2, so an update with ID 2
                        // is sent; text "1" gives newCount 0 and a delete.
                        int count = Integer.parseInt(this.cartQuantity.getText().toString());
                        int newCount = count - 1;
                        if (this.adapter.activity.productList != null && this.adapter.activity.productList.size() > 0) {
                            ProductModel productModel = this.adapter.activity.productList.get(position.intValue());
                            this.adapter.activity.progressDialog.setMessage(this.adapter.activity.getResources().getString(R.string.please_wait));
                            this.adapter.activity.progressDialog.show();
                            ShoppingCartItem shoppingCartItem = new ShoppingCartItem();
                            shoppingCartItem.setProduct(productModel);
                            // The item carries the current count; the new count travels separately
                            // in the bundle under "ID".
                            shoppingCartItem.setQuantity(count);
                            shoppingCartItem.setVariantIndex(0);
                            // Variant index 0 and the first variant's id are used for every
                            // product.
                            shoppingCartItem.setVariant_id(((Variant) productModel.getVariantList().get(0)).getVariants_Id());
                            Bundle bundle = new Bundle();
                            if (newCount > 0) {
                                bundle.putString("TAG", this.adapter.activity.getString(R.string.tag_update));
                                bundle.putInt("ID", newCount);
                            } else {
                                bundle.putString("TAG", this.adapter.activity.getString(R.string.delete));
                            }
                            bundle.putString(this.adapter.activity.getString(R.string.tag_analytics_feature_name), this.adapter.activity.getString(R.string.tag_analytics_productlisting));
                            bundle.putParcelable(this.adapter.activity.getString(R.string.cart_item), shoppingCartItem);
                            // The grid position is sent with the request under product_position.
                            bundle.putInt("product_position", position.intValue());
                            this.adapter.activity.sendServiceRequest(9, bundle);
                        }
                    } else {
                        this.adapter.activity.showMessage(this.adapter.activity.getResources().getString(R.string.internet_unavailble));
                    }
                }
            }
        } catch (Exception unused) {
        }
    }
}

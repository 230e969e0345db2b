/*
 * Handles the action button on a live-stream product row. When offline, it only shows a
 * no-internet message. When the button reads the add-to-cart label, it looks for an option the
 * product still lacks. With none missing, it shows a blocking progress dialog and sends request 31
 * carrying a one-unit cart item tagged as buy-now; otherwise it toasts the name of the missing
 * option. Any other label just shows a waitlist toast, and exceptions anywhere in the handler go
 * to ErrorReportTask.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ecommerce_166.android.app.R;

import java.util.ArrayList;

import privaza.android.baselib.common.ErrorReportTask;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.model.Variant;

class AddToCartClickListener implements View.OnClickListener {
    /**
     * Row holder whose action button text decides between the cart path and the waitlist path.
     */
    final LiveStreamingActivity.ProductListAdapter.ProductViewHolder viewHolder;

    final  int position;

    final ProductModel product;

    final  LiveStreamingActivity.ProductListAdapter owner;

    AddToCartClickListener(LiveStreamingActivity.ProductListAdapter owner, int position, LiveStreamingActivity.ProductListAdapter.ProductViewHolder viewHolder, ProductModel product) {
        this.owner = owner;
        this.position = position;
        this.viewHolder = viewHolder;
        this.product = product;
    }

    @Override
    public void onClick(View v) {

        try {
            if(owner.activity.connectionDetector.isConnected()){
                // Records the tapped row on the activity by looking up position in the activity's
                // own product list, which is separate from the product field this listener uses
                // below.
                owner.activity.selectedProduct = owner.activity.productList.get(position);
                // The branch is chosen by comparing the button's visible text, ignoring case, to
                // the add-to-cart string resource, so the label set on the button drives the
                // behaviour.
                if (viewHolder.actionButton.getText().toString().equalsIgnoreCase(owner.activity.getString(R.string.wallet_add_to_cart_text))) {
                    ArrayList<Variant> variantList = product.getVariantList();
                    if (variantList != null || variantList.size() == 1) {
                        // -1 means no option is left unselected
                        int index = owner.findUnselectedOptionIndex(product);
                        if (index == -1) {

                            // The dialog is made non-cancelable before it is shown, so the back
                            // key cannot dismiss it while the request is made.
                            owner.activity.progressDialog.setMessage(owner.activity.getResources().getString(R.string.please_wait));
                            owner.activity.progressDialog.setCancelable(false);
                            owner.activity.progressDialog.show();

                            ShoppingCartItem item = new ShoppingCartItem();
                            item.setProduct(product);
                            // Quantity is fixed at one; the variant index is resolved from the
                            // product's selectedVariantId by the activity's variantHelper, and the
                            // id itself is stored alongside.
                            item.setQuantity(1);
                            item.setVariantIndex(owner.activity.variantHelper.getVariantIndex(product, product.selectedVariantId));
                            item.setVariant_id(product.selectedVariantId);


                            Bundle bundles = new Bundle();
                            bundles.putString("TAG", owner.activity.getString(R.string.tag_buy_now));
                            bundles.putParcelable(owner.activity.getString(R.string.tag_buy_now_model), item);
                            bundles.putBoolean("send_order_details", true);

                            owner.activity.startRequest(31, bundles);
                        } else {
                            // The message names the missing option when index falls inside the
                            // option list; for example, index 1 with options Size and Color gives
                            // the please-select text followed by Color. An index past the list
                            // falls back to the word Product.
                            Toast toast = Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getString(R.string.please_select) + " " + (product.getOptionList().size() > (index) ? product.getOptionList().get(index).getName() : "Product"), Toast.LENGTH_SHORT);
                            // Positioned at the top centre and pushed down by the default action
                            // bar height plus 20 pixels, so it sits below the bar.
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, owner.activity.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) + 20);
                            toast.show();
                        }
                    }
                } else {
                    owner.activity.showToast("Added To Waitlist");
                }
            } else {
                owner.activity.showMessage(owner.activity.getString(R.string.internet_unavailble));
            }
        } catch (Exception e) {
            // Failures are reported through ErrorReportTask, tagged with the activity's simple
            // class name.
            new ErrorReportTask(owner.activity, e, "YOUR_APP_ID", "YOUR_APP_SECRET", owner.activity.getClass().getSimpleName()).execute();
        }
    }
}

/*
 * Shows the shopping cart held by the CartHelper instance and lets the user remove lines, apply a
 * coupon and start checkout. onCreateView wires the buttons and draws once. refreshCart and
 * updatePriceDetails must both run after any change to the cart or checkout, which is why the
 * remove button and CheckoutListCallback call them together. The loader, couponDialog and editing
 * fields are package-visible so that listeners and callbacks in this package can drive them.
 */
package ecommerce_166.android.app.product;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;
import ecommerce.plobalapps.shopify.requests.ApplyDiscountRequest;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.activities.OrderConfirmationActivity;
import ecommerce_166.android.app.activities.ShippingChargesActivity;
import ecommerce_166.android.app.helpers.ConnectionChecker;
import ecommerce_166.android.app.view.CouponDialog;

import privaza.android.baselib.callbacks.ResultCallback;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.model.Variant;
import privaza.android.baselib.utils.CartHelper;

/**
 * The cart: its lines (each with a remove control while editing), the price details, the coupon
 * dialog and the checkout, which leads to the shipping charges when the checkout ships, else to the order.
 */
public class CartFragment extends BaseFragment {

    final String logTag = "Cart-";
    ConnectionChecker connectionDetector;
    CartHelper cartHelper;
    Dialog couponDialog;
    ProgressDialog loader;
    /**
     * Read only while rows are drawn, so a change takes effect on the next refreshCart.
     */
    boolean editing;
    private LinearLayout rows;
    private TextView priceDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_cart, container, false);
        connectionDetector = new ConnectionChecker(activity);
        cartHelper = CartHelper.getInstance(activity);
        loader = new ProgressDialog(activity);
        loader.setMessage(getString(R.string.please_wait));
        // The loader is not cancelable, so the user cannot dismiss it during a request, and every
        // path that shows it must hide it.
        loader.setCancelable(false);
        rows = page.findViewById(R.id.cart_items);
        priceDetails = page.findViewById(R.id.price_details);
        page.findViewById(R.id.apply_coupon).setOnClickListener(v -> showApplyCouponDialog());
        page.findViewById(R.id.checkout_button).setOnClickListener(v -> checkout());
        // Both run only after rows and priceDetails are assigned above, since they write into
        // them.
        refreshCart();
        updatePriceDetails();
        return page;
    }

    /** Draws a row per cart line. */
    void refreshCart() {
        // All rows are rebuilt from scratch each time, so repeated calls never duplicate rows.
        rows.removeAllViews();
        for (ShoppingCartItem item : cartHelper.getCartItems()) {
            View row = getLayoutInflater().inflate(R.layout.cart_item_row, rows, false);
            // getVariantIndex picks the line's variant from the product's list, so the index must
            // be valid for that list. The line total is price times quantity; for example, price
            // 9.5 and quantity 2 pass 19.
            Variant variant = item.getProduct().getVariantList().get(item.getVariantIndex());
            ((TextView) row.findViewById(R.id.cart_item_title)).setText(getString(R.string.cart_line,
                    item.getProduct().getTitle(), variant.getTitle(), item.getQuantity(), variant.getPrice() * item.getQuantity()));
            View remove = row.findViewById(R.id.cart_item_remove);
            remove.setVisibility(editing ? View.VISIBLE : View.GONE);
            // The listener captures this item, removes it from CartHelper, then redraws both rows
            // and prices so they reflect the removal.
            remove.setOnClickListener(v -> {
                cartHelper.removeItem(item);
                refreshCart();
                updatePriceDetails();
            });
            rows.addView(row);
        }
    }

    /** The lines' subtotal; with a checkout, its discount and total. */
    void updatePriceDetails() {
        CheckoutInfo checkout = cartHelper.getCheckoutNew();
        float subtotal = cartHelper.getSubtotal();
        // Without a checkout the discount is 0 and the total equals the subtotal, so a subtotal of
        // 40 shows 40, 0 and 40. With a checkout, the discount and total come from it, while the
        // subtotal still comes from the cart lines.
        priceDetails.setText(getString(R.string.price_details, subtotal,
                checkout == null ? 0f : checkout.discountAmount, checkout == null ? subtotal : checkout.totalPrice));
    }

    void showApplyCouponDialog() {
        CouponDialog dialog = new CouponDialog(activity, R.string.coupon_hint);
        // Kept so CheckoutListCallback can dismiss the dialog once the coupon succeeds.
        couponDialog = dialog;
        // ApplyCouponClickListener receives the dialog's input, layout, progress and button views
        // to run the coupon request.
        dialog.applyButton.setOnClickListener(new ApplyCouponClickListener(this, dialog.input, dialog.inputLayout, dialog.progress, dialog.applyButton));
        dialog.findViewById(R.id.close_button).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Makes the checkout of the cart; one that ships goes on to its shipping charges, else to the order. */
    private void checkout() {
        loader.show();
        // loader.hide is called on both callback paths, so the non-cancelable loader does not stay
        // up after the request ends.
        new ApplyDiscountRequest(-1, null, activity.getApplicationContext(), new Bundle(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                loader.hide();
                updatePriceDetails();
                // The result must be a CheckoutInfo. If isShippingRequired is true,
                // ShippingChargesActivity opens; otherwise OrderConfirmationActivity opens.
                startActivity(new Intent(activity, ((CheckoutInfo) result).isShippingRequired ? ShippingChargesActivity.class : OrderConfirmationActivity.class));
            }

            @Override
            public void onFailure(Object error) {
                loader.hide();
                // The error object is shown through its text form.
                showToast(String.valueOf(error));
            }
        }).execute();
    }
}

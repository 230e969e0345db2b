/*
 * Shows the checkout's shipping rates, fetched by a CheckoutListRequest whose ResultCallback is
 * this activity, and a totals line drawn from the checkout held by CartHelper. The coupon and
 * gift-card buttons each open a CouponDialog whose apply listener leads to startRequest; replies
 * come back through a main-thread Messenger to onReply, which redraws the totals or writes the
 * refusal into that dialog. A local broadcast of CartHelper.LINES_REMOVED closes the screen; its
 * receiver is registered in onCreate and removed in onDestroy.
 */
package ecommerce_166.android.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ecommerce.plobalapps.shopify.common.LibConstants;
import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;
import ecommerce.plobalapps.shopify.requests.CheckoutListRequest;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.ConnectionChecker;
import ecommerce_166.android.app.services.RequestService;
import ecommerce_166.android.app.view.CouponDialog;
import ecommerce_166.android.app.view.ErrorTextSpan;

import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.callbacks.ResultCallback;
import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.utils.CartHelper;

/**
 * The checkout step after the cart for a checkout that ships: its shipping rates and totals, a
 * coupon (request 35) and a gift card (request 45) to take off the total; then the order's confirmation.
 */
public class ShippingChargesActivity extends BaseActivity implements ResultCallback {

    static final String TAG = "ShippingCharges-";
    ConnectionChecker connectionDetector;
    /**
     * The last dialog opened; onReply writes into it, so a reply must arrive after a dialog has
     * been shown.
     */
    CouponDialog dialog;
    private CartHelper cartHelper;
    /**
     * Starts at 0 and is set only by a successful request 45 reply; drawTotals caps it at the
     * checkout total.
     */
    private float giftCardBalance;
    private TextView shippingRates;
    private TextView totals;
    /**
     * The Handler runs on the main looper, so onReply may touch views directly.
     */
    private final Messenger replies = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));
    /** The order placed empties the cart: this screen closes, so the shopper returns to the menu. */
    private final BroadcastReceiver orderPlaced = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_charges);
        connectionDetector = connectionChecker;
        cartHelper = CartHelper.getInstance(this);
        shippingRates = findViewById(R.id.shipping_rates);
        totals = findViewById(R.id.price_details);
        findViewById(R.id.apply_coupon).setOnClickListener(v -> showApplyCouponDialog());
        findViewById(R.id.gift_card).setOnClickListener(v -> showGiftCouponDialog());
        findViewById(R.id.continue_to_order).setOnClickListener(v -> startActivity(new Intent(this, OrderConfirmationActivity.class)));
        // Drawn before the rate request returns, with a gift-card part of 0.
        drawTotals();
        new CheckoutListRequest(-1, null, getApplicationContext(), getString(R.string.list), new Bundle(), this).execute();
        // Registered here and unregistered in onDestroy; the two must stay paired or the receiver
        // outlives the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(orderPlaced, new IntentFilter(CartHelper.LINES_REMOVED));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderPlaced);
        super.onDestroy();
    }

    /** The checkout's shipping rates, one a line. */
    @Override
    public void onSuccess(Object result) {
        StringBuilder lines = new StringBuilder();
        // The result argument is not read; the rates come from CartHelper's checkout, and trim
        // drops the last newline, while an empty rate list leaves the text empty.
        for (CheckoutInfo.ShippingRate rate : cartHelper.getCheckoutNew().shippingRates) {
            lines.append(getString(R.string.shipping_rate, rate.title, rate.price)).append('\n');
        }
        shippingRates.setText(lines.toString().trim());
    }

    @Override
    public void onFailure(Object error) {
        new AlertDialog.Builder(this).setMessage(String.valueOf(error))
                .setPositiveButton(R.string.ok, new NoOpDialogClickListener(this)).show();
    }

    /** The subtotal, the coupon's discount, the gift card's part and what is left to pay. */
    private void drawTotals() {
        CheckoutInfo checkout = cartHelper.getCheckoutNew();
        // Example: balance 50 and total 30 give a gift-card part of 30 and 0 left to pay; balance
        // 10 and total 30 give 10 and 20.
        float giftCard = Math.min(giftCardBalance, checkout.totalPrice);
        totals.setText(getString(R.string.shipping_totals, checkout.subtotalPrice, checkout.discountAmount,
                giftCard, checkout.totalPrice - giftCard));
    }

    void showApplyCouponDialog() {
        dialog = new CouponDialog(this, R.string.coupon_hint);
        dialog.applyButton.setOnClickListener(new ApplyCouponClickListener(this, dialog.input, dialog.inputLayout, dialog.progress, dialog.applyButton));
        dialog.findViewById(R.id.close_button).setOnClickListener(new DismissDialogClickListener(this));
        dialog.show();
    }

    void showGiftCouponDialog() {
        dialog = new CouponDialog(this, R.string.gift_card_hint);
        dialog.applyButton.setOnClickListener(new GiftCouponClickListener(this, dialog.input, dialog.inputLayout, dialog.progress, dialog.applyButton));
        dialog.findViewById(R.id.close_button).setOnClickListener(new DismissDialogClickListener(this));
        dialog.show();
    }

    /** Sends the request; its reply comes to onReply. */
    void startRequest(int requestCode, Bundle bundle) {
        sendRequest(requestCode, bundle, replies);
    }

    /**
     * 35 (the coupon, kept in the cart's checkout by the service) and 45 (the gift card): success
     * redraws the totals and closes the dialog; a refusal goes under the field, which can be used
     * again.
     */
    private boolean onReply(Message msg) {
        Bundle data = msg.getData();
        // A missing response becomes "", so a request 45 success without a parsable balance sets
        // the balance to 0 through the JSONException branch.
        String response = data.getString(LibConstants.RESPONSE, "");
        if (data.getBoolean(RequestService.REQUEST_STATUS)) {
            if (msg.what == 45) {
                try {
                    giftCardBalance = (float) new JSONObject(response).getDouble("balance");
                } catch (JSONException e) {
                    giftCardBalance = 0;
                }
            }
            // Totals are rebuilt from CartHelper's checkout, so any other request code, such as
            // 35, only redraws what the checkout now holds.
            drawTotals();
            dialog.dismiss();
        } else {
            SpannableString error = new SpannableString(response);
            // The span runs from 0 to the text's length, so the whole message takes the error
            // color.
            error.setSpan(new ErrorTextSpan(AppGlobals.errorColor), 0, error.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.inputLayout.setErrorEnabled(true);
            dialog.inputLayout.setError(error);
            // Puts the dialog back into its input state: progress hidden, apply button shown and
            // the field editable.
            dialog.progress.setVisibility(View.GONE);
            dialog.applyButton.setVisibility(View.VISIBLE);
            dialog.input.setEnabled(true);
        }
        // true tells the Handler the message was handled.
        return true;
    }
}

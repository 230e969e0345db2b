/*
 * Drives the payment step through the request service, and every reply reaches onReply on the main
 * thread through one Messenger. The reply's "TAG" tells a config reply (the payment options) from
 * a list reply (the checkout lines and the coupon). Options are split into a URL list and a
 * name-by-URL bundle, and they are handed on only after an asynchronous Google Pay readiness check
 * completes. Removing the coupon sends request 35, and its success asks for the list (26) again,
 * so the lines always follow the checkout. A failed or unparseable reply replaces the screen's
 * content with the error view.
 */
package ecommerce_166.android.app.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.Wallet;
import com.google.gson.Gson;

import ecommerce.plobalapps.shopify.common.LibConstants;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.ConnectionChecker;
import ecommerce_166.android.app.services.RequestService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.model.OrderDetailsItemModel;

/**
 * The payment step: the checkout's lines and coupon (request 26, list) and its payment options
 * (request 26, config), Google Pay among them only where the device can pay with it. The action
 * button pays with the chosen option; a failed load shows the error with its retry.
 */
public class PaymentOptionsActivity extends BaseActivity {

    /** How the Google Pay option's URL ends. */
    static final String ANDROID_PAY = "/google_pay";
    /**
     * The readiness request handed to Google Pay: API version 2, card payments only, raw card
     * numbers (PAN_ONLY) on Visa or Mastercard.
     */
    static final String READY_TO_PAY = "{\"apiVersion\":2,\"apiVersionMinor\":0,\"allowedPaymentMethods\":[{\"type\":\"CARD\","
            + "\"parameters\":{\"allowedAuthMethods\":[\"PAN_ONLY\"],\"allowedCardNetworks\":[\"VISA\",\"MASTERCARD\"]}}]}";

    View errorLayout;
    View paymentOptionsLayout;
    View bottomLayout;
    View loadingLayout;
    View androidPayLayout;
    ConnectionChecker connectionDetector;
    Animation clickAnimation;
    Boolean isReadyToPay;
    String appliedCouponCode;
    private LinearLayout orderItems;
    private RadioGroup paymentOptions;
    /**
     * Every service reply for this screen comes back through this Messenger; its handler runs on
     * the main looper, so onReply may touch views directly.
     */
    private final Messenger replies = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_options);
        connectionDetector = connectionChecker;
        // Click feedback: a fade from 40% to full opacity over 200 ms.
        clickAnimation = new AlphaAnimation(0.4f, 1f);
        clickAnimation.setDuration(200);
        errorLayout = findViewById(R.id.error_layout);
        paymentOptionsLayout = findViewById(R.id.payment_options_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        androidPayLayout = findViewById(R.id.android_pay_layout);
        orderItems = findViewById(R.id.order_items);
        paymentOptions = findViewById(R.id.payment_options);
        findViewById(R.id.error_retry).setOnClickListener(new PaymentOptionsRetryClickListener(this));
        findViewById(R.id.action_button).setOnClickListener(new PaymentOptionsClickListener(this));
        findViewById(R.id.remove_coupon).setOnClickListener(new RemoveCouponClickListener(this));
        // The Google Pay row opens its own checkout screen directly instead of going through the
        // radio choices.
        androidPayLayout.setOnClickListener(v -> startActivity(new Intent(this, AndroidPayCheckoutActivity.class)));
    }

    /** Loads the screen as its retry does. */
    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        new PaymentOptionsRetryClickListener(this).onClick(findViewById(R.id.error_retry));
    }

    /**
     * Each request names replies as its reply-to, which is how the answers reach onReply.
     */
    void sendServiceRequest(int requestCode, Bundle bundle) {
        sendRequest(requestCode, bundle, replies);
    }

    /**
     * Loading, options and the bottom bar hide together, so only the error text and its retry
     * remain.
     */
    void showError(String message) {
        loadingLayout.setVisibility(View.GONE);
        paymentOptionsLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.error_text)).setText(message);
    }

    /** The URLs without the Google Pay one. */
    ArrayList withoutAndroidPay(ArrayList urls) {
        // Works on a copy, so the caller's list is left unchanged; String.valueOf turns a null
        // entry into "null", which never ends with the suffix and so is kept.
        ArrayList<Object> left = new ArrayList<>(urls);
        left.removeIf(url -> String.valueOf(url).endsWith(ANDROID_PAY));
        return left;
    }

    /** A choice per URL, named as the map names it. */
    void showPaymentOptions(ArrayList urls, Bundle map) {
        // Cleared first so that a reload replaces the choices instead of appending duplicates.
        paymentOptions.removeAllViews();
        for (Object url : urls) {
            RadioButton option = new RadioButton(this);
            // A URL missing from the map gives a null name, and the button then shows no text.
            option.setText(map.getString(String.valueOf(url)));
            // The URL rides on the button's tag; onActionButtonClick reads it back to open the
            // payment page.
            option.setTag(url);
            paymentOptions.addView(option);
        }
    }

    /** Marks the row of the item with this name. */
    void onOrderItemSelected(String name) {
        for (int i = 0; i < orderItems.getChildCount(); i++) {
            View row = orderItems.getChildAt(i);
            row.setSelected(name.equals(row.getTag()));
        }
    }

    /** Pays with the chosen option at its URL; with none chosen, says to choose one. */
    void onActionButtonClick() {
        // RadioGroup gives each added button that has no id a generated one; with nothing checked
        // the id is -1 and the lookup returns null.
        View chosen = paymentOptions.findViewById(paymentOptions.getCheckedRadioButtonId());
        if (chosen == null) {
            new AlertDialog.Builder(this).setMessage(R.string.choose_payment)
                    .setPositiveButton(R.string.ok, new PaymentOptionsDialogListener(this)).show();
            return;
        }
        // The tag's URL is opened with ACTION_VIEW by whatever app resolves it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(chosen.getTag()))));
    }

    /** Takes the coupon off the checkout (request 35 with no code); the lines are read again after. */
    void removeCoupon(String code) {
        Bundle bundle = new Bundle();
        // An empty code under tag_code is the no-code form of request 35.
        bundle.putString(getString(R.string.tag_code), "");
        sendServiceRequest(35, bundle);
    }

    private boolean onReply(Message msg) {
        Bundle data = msg.getData();
        try {
            // A missing response becomes "", which fails to parse and lands in the catch, so a
            // reply without a body shows the generic error even when its status is false.
            JSONObject reply = new JSONObject(data.getString(LibConstants.RESPONSE, ""));
            if (!data.getBoolean(RequestService.REQUEST_STATUS)) {
                // A failed request shows the reply's error_msg when there is one, and the generic
                // message otherwise.
                showError(reply.optString("error_msg", getString(R.string.unexpected_error)));
            } else if (msg.what == 35) {
                // Once the coupon change succeeds, the list (26, TAG list) is requested again so
                // the lines and the discount match the checkout.
                Bundle bundle = new Bundle();
                bundle.putSerializable("TAG", getString(R.string.list));
                sendServiceRequest(26, bundle);
            } else if (getString(R.string.config).equals(data.getString("TAG"))) {
                showOptions(reply.getJSONArray("payment_options"));
            } else {
                showLines(reply);
            }
        } catch (JSONException e) {
            showError(getString(R.string.unexpected_error));
        }
        return true;
    }

    /** The options' URLs and their names by URL, shown once Google Pay is known to be ready or not. */
    private void showOptions(JSONArray options) throws JSONException {
        ArrayList<String> urls = new ArrayList<>();
        Bundle map = new Bundle();
        for (int i = 0; i < options.length(); i++) {
            urls.add(options.getJSONObject(i).getString("url"));
            // urls keeps the order, while map keys each name by its URL, so a URL repeated in the
            // options keeps the last name.
            map.putString(urls.get(i), options.getJSONObject(i).getString("name"));
        }
        // The check is asynchronous; the listener is registered against this activity, so it is
        // removed when the activity stops, and it receives both collections.
        Wallet.getPaymentsClient(this, new Wallet.WalletOptions.Builder().build())
                .isReadyToPay(IsReadyToPayRequest.fromJson(READY_TO_PAY))
                .addOnCompleteListener(this, new PaymentReadyToPayListener(this, urls, map));
    }

    /** A row per line of the checkout, and the coupon applied to it, if any. */
    private void showLines(JSONObject reply) {
        orderItems.removeAllViews();
        // A missing line_items becomes "[]", which gives no rows; each row's tag is the item name
        // that onOrderItemSelected compares against.
        for (OrderDetailsItemModel item : new Gson().fromJson(reply.optString("line_items", "[]"), OrderDetailsItemModel[].class)) {
            TextView row = new TextView(this);
            row.setText(getString(R.string.order_item, item.getName(), item.getQuantity(), item.getPrice()));
            row.setTag(item.getName());
            row.setOnClickListener(new OrderItemClickListener(this, item));
            orderItems.addView(row);
        }
        // optString gives "" when there is no discount_code, and an empty code hides the coupon
        // row below.
        appliedCouponCode = reply.optString("discount_code");
        TextView coupon = findViewById(R.id.remove_coupon);
        // The tag carries the code for the remove-coupon click.
        coupon.setTag(appliedCouponCode);
        coupon.setText(getString(R.string.remove_coupon, appliedCouponCode));
        coupon.setVisibility(appliedCouponCode.isEmpty() ? View.GONE : View.VISIBLE);
    }
}

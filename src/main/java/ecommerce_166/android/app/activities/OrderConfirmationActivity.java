/*
 * Confirms an order: onCreate copies the cart items and reads the buy-now flag, and the three
 * buttons get listeners built with this activity. onResume shows the address saved in preferences.
 * submitOrder sends request 26 tagged with the complete string. The reply arrives on the main
 * looper in onReply, which clears the cart and finishes on success.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.google.gson.Gson;

import ecommerce.plobalapps.shopify.common.LibConstants;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.services.RequestService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.model.AddressModel;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.utils.CartHelper;

/**
 * The order before payment: the shipping address (edited on its own screen and kept in the
 * preferences), the way on to the payment options with the cart's items, and placing the order,
 * which completes the cart's checkout (request 26, complete).
 */
public class OrderConfirmationActivity extends BaseActivity {

    /**
     * Read from the intent's tag_is_from_buy_now extra; false when the extra is absent.
     */
    boolean isBuyNow;
    /**
     * This is a copy, so later changes to the cart do not alter this list.
     */
    ArrayList<ShoppingCartItem> itemList;
    private CartHelper cartHelper;
    /**
     * Replies to submitOrder come back here on the main thread.
     */
    private final Messenger replies = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        cartHelper = CartHelper.getInstance(this);
        isBuyNow = getIntent().getBooleanExtra(getString(R.string.tag_is_from_buy_now), false);
        itemList = new ArrayList<>(cartHelper.getCartItems());
        findViewById(R.id.edit_address).setOnClickListener(new EditAddressClickListener(this));
        findViewById(R.id.proceed_to_payment).setOnClickListener(new ProceedToPaymentClickListener(this));
        findViewById(R.id.place_order).setOnClickListener(new PlaceOrderClickListener(this));
    }

    /** The address saved on the address screen goes on this screen's intent, for the payment step. */
    @Override
    protected void onResume() {
        super.onResume();
        // The address is read on every resume, so one saved while this screen was hidden shows
        // when it returns.
        String saved = basePreferences.getString(getString(R.string.add), null);
        if (saved != null) {
            AddressModel address = new Gson().fromJson(saved, AddressModel.class);
            getIntent().putExtra(getString(R.string.add), address);
            ((TextView) findViewById(R.id.order_address)).setText(address.toString());
        }
    }

    void submitOrder() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TAG", getString(R.string.complete));
        // The request is sent with replies, so the answer lands in onReply.
        sendRequest(26, bundle, replies);
    }

    /** The order placed: the cart is emptied and the order's name shown; else the shop's message. */
    private boolean onReply(Message msg) {
        Bundle data = msg.getData();
        try {
            // An unparsable response goes to the catch and shows the unexpected error message.
            JSONObject reply = new JSONObject(data.getString(LibConstants.RESPONSE, ""));
            if (!data.getBoolean(RequestService.REQUEST_STATUS)) {
                showMessage(reply.optString("error_msg"));
                return true;
            }
            // The cart is cleared only after a successful reply, and before the order name is
            // read. If the order or its name is missing, the cart stays cleared and the unexpected
            // error shows.
            cartHelper.clear();
            showMessage(getString(R.string.order_placed, reply.getJSONObject("order").getString("name")));
            // The screen closes once the order is placed; on failure it stays open for another
            // try.
            finish();
        } catch (JSONException e) {
            showMessage(getString(R.string.unexpected_error));
        }
        return true;
    }
}

/*
 * Builds an admin API call that sends the cart's lines as variant id and quantity pairs, with an
 * optional discount code, and stores the returned checkout through the cart helper. request()
 * posts to create a checkout when the cart holds none and puts to update the existing one.
 * ShopRequest.call() sends the call, then hands the parsed reply to read().
 */
package ecommerce.plobalapps.shopify.requests;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;

import ecommerce.plobalapps.shopify.common.LibConstants;
import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;

import ecommerce_166.android.app.R;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.callbacks.ResultCallback;
import privaza.android.baselib.model.ShoppingCartItem;

/**
 * Makes the cart's lines the checkout's (a new checkout while the cart has none) with the
 * discount code of the Bundle's tag_code, if it has one. The checkout the shop returns is kept in
 * the cart and is the result.
 */
public class ApplyDiscountRequest extends ShopRequest {

    public ApplyDiscountRequest(int requestCode, Messenger messenger, Context context, Bundle bundle, ResultCallback callback) {
        super(context, bundle, callback);
    }

    @Override
    Request.Builder request() throws Exception {
        JSONArray lines = new JSONArray();
        // An empty cart gives an empty line_items array, and the call is still sent.
        for (ShoppingCartItem item : cartHelper.getCartItems()) {
            lines.put(new JSONObject().put("variant_id", item.getVariant_id()).put("quantity", item.getQuantity()));
        }
        JSONObject checkout = new JSONObject().put("line_items", lines);
        String code = bundle.getString(context.getString(R.string.tag_code));
        // Without the tag in the Bundle, no discount_code key is written at all.
        if (code != null) {
            checkout.put("discount_code", code);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("checkout", checkout).toString());
        CheckoutInfo current = cartHelper.getCheckoutNew();
        // With no checkout yet, replaceAll turns the admin URL's trailing slash into .json: for
        // example, a path ending in checkouts/ becomes checkouts.json, and the body is POSTed
        // there.
        if (current == null) {
            return at(LibConstants.URL.CHECKOUT_ADMIN_URL.replaceAll("/$", ".json")).post(body);
        }
        // An existing checkout is updated with PUT at its own id's .json path under the admin URL.
        return at(LibConstants.URL.CHECKOUT_ADMIN_URL + current.id + ".json").put(body);
    }

    @Override
    Object read(JSONObject reply) throws Exception {
        CheckoutInfo checkout = CheckoutInfo.fromJson(reply.getJSONObject("checkout"));
        // The checkout is stored before it is returned, so a later CheckoutListRequest reads this
        // one from the cart helper.
        cartHelper.setCheckoutNew(checkout);
        return checkout;
    }
}

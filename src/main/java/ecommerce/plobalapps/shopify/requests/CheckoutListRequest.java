/*
 * Asks the admin API for the shipping rates of the checkout held by the cart helper and writes
 * them into that same CheckoutInfo object. The checkout is read once in the constructor, and
 * request() and read() both use that saved reference, so a checkout stored after construction is
 * not the one updated.
 */
package ecommerce.plobalapps.shopify.requests;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;

import ecommerce.plobalapps.shopify.common.LibConstants;
import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.callbacks.ResultCallback;

/**
 * Reads the shipping rates of the cart's checkout into it; they are the result. The tag names
 * what is asked ("list", the one there is).
 */
public class CheckoutListRequest extends ShopRequest {

    private final CheckoutInfo checkout;

    public CheckoutListRequest(int requestCode, Messenger messenger, Context context, String tag, Bundle bundle, ResultCallback callback) {
        super(context, bundle, callback);
        // With no checkout in the cart this is null, and request() then throws on checkout.id;
        // execute() reports that exception through onFailure.
        checkout = cartHelper.getCheckoutNew();
    }

    @Override
    Request.Builder request() {
        // No method is set on the builder, so OkHttp sends a GET.
        return at(LibConstants.URL.CHECKOUT_ADMIN_URL + checkout.id + "/shipping_rates.json");
    }

    @Override
    Object read(JSONObject reply) throws Exception {
        JSONArray rates = reply.getJSONArray("shipping_rates");
        ArrayList<CheckoutInfo.ShippingRate> list = new ArrayList<>();
        // Every rate needs an id and a title string and a numeric price; one missing key throws
        // JSONException, and then no rates are stored at all.
        for (int i = 0; i < rates.length(); i++) {
            CheckoutInfo.ShippingRate rate = new CheckoutInfo.ShippingRate();
            rate.id = rates.getJSONObject(i).getString("id");
            rate.title = rates.getJSONObject(i).getString("title");
            // The price is narrowed from double to float, so it can be rounded.
            rate.price = (float) rates.getJSONObject(i).getDouble("price");
            list.add(rate);
        }
        // The list replaces any earlier rates on the shared checkout object, and the same list is
        // the result.
        checkout.shippingRates = list;
        return list;
    }
}

/*
 * Builds a tracking request for one app event and hands it out as an Observable. The constructor
 * keeps the context, the argument Bundle and the UserSession. buildEventRequest then reads the
 * event name and product data from that Bundle and assembles a JSON payload with customer and
 * event properties. It Base64-encodes that payload into the data query parameter of a GET to the
 * tracking base URL. The HTTP work is left to TrackEventSource, which Observable.create runs once
 * per subscription, and each call to buildEventRequest builds a fresh OkHttpClient.
 */
package ecommerce.plobalapps.shopify.service.tracking;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import ecommerce.plobalapps.shopify.common.SDKUtility;
import ecommerce.plobalapps.shopify.common.Utility;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.core.UserSession;
import privaza.android.baselib.model.ImageInfo;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.Variant;

public class EventTracker {
    private Context context = null;
    /**
     * Holds the event name under ACTIVTY_LOG, the ProductModel under OBJECT and an optional
     * Variant under EXTRA.
     */
    Bundle args;
    private UserSession userSession;



    public EventTracker(Context context, Bundle args) {
        this.context = context;
        this.args = args;
        userSession = UserSession.getInstance(this.context.getApplicationContext());

    }

    public Observable<Bundle> buildEventRequest() {

        String url = AppGlobals.TrackingConfig.baseUrl + "api/track";
        JSONObject json = new JSONObject();
        try {
            // A null event makes the switch below throw, which the catch absorbs, so properties is
            // left out of the payload.
            String event = args.getString("ACTIVTY_LOG");
            json.put("event", event);
            json.put("token", AppGlobals.TrackingConfig.token);

            // Every branch adds customer_properties. A logged-in user with a customer gets $id and
            // $email. Otherwise it holds only $id, and only when useUniqueId is set; if not, it is
            // an empty object.
            if (Utility.getInstance(context).IsUserLoggedIn()) {

                if (SDKUtility.getCustomer() != null) {
                    JSONObject customerData = new JSONObject();
                    // useUniqueId picks the session's unique id over the customer id for $id.
                    if (AppGlobals.TrackingConfig.useUniqueId) {
                        customerData.put("$id", userSession.getUniqueId());
                    }else{
                        customerData.put("$id", SDKUtility.getCustomer().id);
                    }
                    customerData.put("$email", SDKUtility.getCustomer().email);
                    json.put("customer_properties", customerData);
                }else{
                    JSONObject customerData = new JSONObject();
                    if (AppGlobals.TrackingConfig.useUniqueId) {
                        customerData.put("$id", userSession.getUniqueId());
                    }
                    json.put("customer_properties", customerData);
                }
            }else {
                JSONObject customerData = new JSONObject();
                if (AppGlobals.TrackingConfig.useUniqueId) {
                    customerData.put("$id", userSession.getUniqueId());
                }
                json.put("customer_properties", customerData);
            }
            JSONObject eventProperty = new JSONObject();
            eventProperty.put("storefront", "pa_mobile_app");
            // The three account events send only the storefront property. Every other event is
            // treated as a product event and needs OBJECT in the Bundle.
            switch (event) {
                case "User Login":
                case "User Registration":
                case "User Logout":
                    break;

                default:
                    ProductModel productModel = args.getParcelable("OBJECT");
                    Variant variant;
                    // Without an EXTRA variant, the product's first variant is used; an empty
                    // variant list throws, and the catch below takes it.
                    if (args.containsKey("EXTRA")) {
                        variant = args.getParcelable("EXTRA");
                    } else {
                        variant = (Variant) productModel.getVariantList().get(0);
                    }

                    String imagelink="";
                    // ImageURL stays an empty string when the variant has no images.
                    if (variant.getImageInfoArrayList() != null && variant.getImageInfoArrayList().size() > 0) {
                        imagelink = ((ImageInfo) variant.getImageInfoArrayList().get(0)).getSrc();
                    }

                    eventProperty.put("ProductName",productModel.getTitle());
                    eventProperty.put("ProductID", productModel.getProduct_id());
                    eventProperty.put("ImageURL", imagelink);
                    eventProperty.put("URL", productModel.getProductURL());
                    // Prices get exactly two decimals, so 12.5 becomes "12.50". CompareAtPrice is
                    // sent only for an original price above zero.
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    eventProperty.put("Price", decimalFormat.format(variant.getPrice()));
                    if (variant.getOriginal_price()>0.0f)
                        eventProperty.put("CompareAtPrice", decimalFormat.format(variant.getOriginal_price()));
            }
            json.put("properties", eventProperty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the Base64 text on one line, because a line break inside a URL would break
        // it; its "+", "/" and "=" are percent-encoded, so the query decoding keeps them.
        url += "?data=" + Uri.encode(Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP));
        // Connect, write and read each time out after two minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody.create(JSON, json.toString());
        // The payload travels only in the query string of a GET; no body is attached to the
        // request.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // Observable.create runs TrackEventSource for each subscriber with this same prebuilt
        // client and request.
        return
                Observable.create(new TrackEventSource(this, client, request));
    }

}

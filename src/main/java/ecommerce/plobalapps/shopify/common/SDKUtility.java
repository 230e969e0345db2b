/*
 * Keeps the application context that init stores, and derives two things from it: a new storefront
 * GraphClient on every graphClient() call, and the customer saved in preferences. Everything is
 * static, so graphClient and getCustomer both need init to have run first. HTTP is the single
 * OkHttpClient that the request classes share.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;

import com.shopify.buy3.GraphClient;

import ecommerce_166.android.app.R;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The storefront client built from the settings, the one HTTP client for the app's and the shop's
 * servers, and the signed-in customer. init(Context) at the app's start.
 */
public class SDKUtility {

    /** Shared, so calls reuse its connections and threads. */
    public static final OkHttpClient HTTP = new OkHttpClient();

    private static Context context;

    /** The signed-in customer's id and email. */
    public static class Customer {
        public String id;
        public String email;
    }

    public static void init(Context appContext) {
        // The application context is stored rather than the caller's own context, so this static
        // field does not hold on to a screen.
        context = appContext.getApplicationContext();
    }

    public static GraphClient graphClient() {
        // Every call builds a new client from the shop domain and access token resources.
        return GraphClient.builder(context)
                .shopDomain(context.getString(R.string.storefront_shop_domain))
                .accessToken(context.getString(R.string.storefront_access_token))
                .build();
    }

    /** The customer kept at sign-in (preferences key "customer"), or null when nobody is signed in. */
    public static Customer getCustomer() {
        // Reads the same preferences file and "customer" key that Utility.login writes. A missing
        // key, or text that is not a JSON object, throws JSONException and produces null. A
        // missing id or email becomes an empty string through optString.
        String json = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("customer", "");
        try {
            JSONObject stored = new JSONObject(json);
            Customer customer = new Customer();
            customer.id = stored.optString("id");
            customer.email = stored.optString("email");
            return customer;
        } catch (JSONException e) {
            return null;
        }
    }
}

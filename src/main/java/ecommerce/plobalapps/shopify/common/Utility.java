/*
 * A process-wide singleton over the package-named preferences, which keeps the customer as JSON
 * text under "customer". login writes that text, logout removes it, and IsUserLoggedIn and
 * getCustomer read it. The static signedInCustomer reads through whatever instance getInstance
 * created, so it returns an empty object until getInstance has been called once.
 * getVariantByVariantId is a linear search by id.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.model.Variant;

/**
 * The signed-in customer, kept in the app's preferences; finding a product's variant.
 */
public class Utility {

    /**
     * Created once by getInstance and kept for the whole process; contexts passed to later calls
     * are ignored.
     */
    private static Utility instance;
    private final SharedPreferences preferences;

    private Utility(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized Utility getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not keep the caller's activity
            // alive.
            instance = new Utility(context.getApplicationContext());
        }
        return instance;
    }

    public boolean IsUserLoggedIn() {
        // Returns true for any non-empty stored text, including text that getCustomer cannot
        // parse.
        return !TextUtils.isEmpty(preferences.getString("customer", ""));
    }

    /** The signed-in customer; empty when nobody is signed in. */
    public JSONObject getCustomer() {
        try {
            // The "{}" default turns a missing key into an empty object, and unparsable text also
            // ends up as an empty object.
            return new JSONObject(preferences.getString("customer", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The signed-in customer of the instance in use; empty before there is one. */
    public static synchronized JSONObject signedInCustomer() {
        return instance == null ? new JSONObject() : instance.getCustomer();
    }

    public void login(JSONObject customer) {
        // apply writes to disk asynchronously, but reads through this SharedPreferences see the
        // new value at once.
        preferences.edit().putString("customer", customer.toString()).apply();
    }

    /** Whether lists show out-of-stock products: the setting of this name, on unless set. */
    public boolean showOutOfStockProducts(String setting) {
        return preferences.getBoolean(setting, true);
    }

    public void logout() {
        preferences.edit().remove("customer").apply();
    }

    /** The variant with this id in the list; null if none has it. */
    public Variant getVariantByVariantId(String variantId, ArrayList<Variant> variants) {
        for (Variant variant : variants) {
            // The first matching variant wins when ids repeat.
            if (variant.getVariants_Id().equals(variantId)) {
                return variant;
            }
        }
        return null;
    }
}

package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in customer, kept in the app's preferences.
 */
public class Utility {

    private static Utility instance;
    private final SharedPreferences preferences;

    private Utility(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized Utility getInstance(Context context) {
        if (instance == null) {
            instance = new Utility(context.getApplicationContext());
        }
        return instance;
    }

    public boolean IsUserLoggedIn() {
        return !TextUtils.isEmpty(preferences.getString("customer", ""));
    }

    /** The signed-in customer; empty when nobody is signed in. */
    public JSONObject getCustomer() {
        try {
            return new JSONObject(preferences.getString("customer", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void login(JSONObject customer) {
        preferences.edit().putString("customer", customer.toString()).apply();
    }

    /** Whether lists show out-of-stock products: the setting of this name, on unless set. */
    public boolean showOutOfStockProducts(String setting) {
        return preferences.getBoolean(setting, true);
    }

    public void logout() {
        preferences.edit().remove("customer").apply();
    }
}

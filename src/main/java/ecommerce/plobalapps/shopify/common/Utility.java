package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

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

    public void logout() {
        preferences.edit().remove("customer").apply();
    }
}

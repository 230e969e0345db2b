/*
 * Keeps the favourite product ids as a JSON array in the preferences file named after the package,
 * loaded when the single instance is built; toggling adds or removes an id and writes the whole
 * array back. If the stored text cannot be parsed, the manager stays disconnected: lookups answer
 * -1 and toggling throws until load() succeeds. Cart quantities are only passed on to CartHelper.
 */
package privaza.android.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import privaza.android.baselib.model.ProductModel;

/**
 * The favourite products (ids), kept in preferences, and the cart's quantities (CartHelper's). It
 * is connected once the stored list was read; until then it refuses changes.
 */
public class FavoritesManager {

    private static FavoritesManager instance;
    private final Context context;
    private final SharedPreferences preferences;
    private JSONArray favorites;
    private boolean connected;

    private FavoritesManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        load();
    }

    public static synchronized FavoritesManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FavoritesManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Reads the stored lists; false when they cannot be read. */
    public synchronized boolean load() {
        try {
            // A missing key reads as an empty array; only text that is not a JSON array leaves the
            // manager disconnected, and favorites is left unchanged.
            favorites = new JSONArray(preferences.getString("favorites", "[]"));
            connected = true;
        } catch (JSONException e) {
            connected = false;
        }
        return connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The product's index among the favourites, or -1. */
    public synchronized int findFavorite(ProductModel product) {
        // The connected test ends the loop before favorites is touched, so after a failed first
        // load, with favorites still null, the answer is -1.
        for (int i = 0; connected && i < favorites.length(); i++) {
            if (favorites.optString(i).equals(product.getProduct_id())) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void toggleFavorite(ProductModel product) {
        // Example: with favourites ["9001","9004"], toggling 9004 finds index 1 and removes it,
        // leaving ["9001"]; toggling 9002 then appends it.
        int index = checkConnected(findFavorite(product));
        if (index == -1) {
            favorites.put(product.getProduct_id());
        } else {
            favorites.remove(index);
        }
        // apply() writes in the background; the in-memory array is already current for the next
        // call.
        preferences.edit().putString("favorites", favorites.toString()).apply();
    }

    /** How many of the product's variant at the index are in the cart. */
    public int getCartQuantity(ProductModel product, int variantIndex) {
        return CartHelper.getInstance(context).getQuantity(product.getVariantList().get(variantIndex).getVariants_Id());
    }

    private int checkConnected(int value) {
        if (!connected) {
            throw new IllegalStateException("The stored favourites and cart could not be read");
        }
        return value;
    }
}

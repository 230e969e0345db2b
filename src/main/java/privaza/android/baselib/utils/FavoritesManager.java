package privaza.android.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.model.ProductModel;

/**
 * The favourite products (ids) and cart quantities (by variant id), kept in preferences. It is
 * connected once the stored lists were read; until then it refuses changes.
 */
public class FavoritesManager {

    private static FavoritesManager instance;
    private final Context context;
    private final SharedPreferences preferences;
    private JSONArray favorites;
    private JSONObject cart;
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
            favorites = new JSONArray(preferences.getString("favorites", "[]"));
            cart = new JSONObject(preferences.getString("cart_quantities", "{}"));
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
        for (int i = 0; connected && i < favorites.length(); i++) {
            if (favorites.optString(i).equals(product.getProduct_id())) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void toggleFavorite(ProductModel product) {
        int index = checkConnected(findFavorite(product));
        if (index == -1) {
            favorites.put(product.getProduct_id());
        } else {
            favorites.remove(index);
        }
        preferences.edit().putString("favorites", favorites.toString()).apply();
    }

    /** How many of the product's variant at the index are in the cart. */
    public synchronized int getCartQuantity(ProductModel product, int variantIndex) {
        return connected ? cart.optInt(product.getVariantList().get(variantIndex).getVariants_Id()) : 0;
    }

    /** Sets the quantity of the product's variant at the index; 0 takes it out. */
    public synchronized void setCartQuantity(ProductModel product, int variantIndex, int quantity) throws JSONException {
        String id = product.getVariantList().get(checkConnected(variantIndex)).getVariants_Id();
        if (quantity > 0) {
            cart.put(id, quantity);
        } else {
            cart.remove(id);
        }
        preferences.edit().putString("cart_quantities", cart.toString()).apply();
    }

    private int checkConnected(int value) {
        if (!connected) {
            throw new IllegalStateException("The stored favourites and cart could not be read");
        }
        return value;
    }
}

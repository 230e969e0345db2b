package privaza.android.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import privaza.android.baselib.model.ShoppingCartItem;

/**
 * The cart: its lines, kept as JSON in the app's preferences (key "cart").
 */
public class CartHelper {

    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;

    private CartHelper(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static CartHelper getInstance(Context context) {
        return new CartHelper(context.getApplicationContext());
    }

    public ArrayList<ShoppingCartItem> getCartItems() {
        ArrayList<ShoppingCartItem> items = GSON.fromJson(preferences.getString("cart", "[]"),
                new TypeToken<ArrayList<ShoppingCartItem>>() { }.getType());
        return items == null ? new ArrayList<>() : items;
    }

    /** The quantity of this variant in the cart; 0 when it has no line. */
    public int getQuantity(String variantId) {
        for (ShoppingCartItem item : getCartItems()) {
            if (item.getVariant_id().equals(variantId)) {
                return item.getQuantity();
            }
        }
        return 0;
    }

    /** Sets the item's variant line to this quantity: a new line if there is none, no line at 0. */
    public void setQuantity(ShoppingCartItem item, int quantity) {
        ArrayList<ShoppingCartItem> items = getCartItems();
        int at = items.size();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getVariant_id().equals(item.getVariant_id())) {
                at = i;
                items.remove(i);
                break;
            }
        }
        if (quantity > 0) {
            item.setQuantity(quantity);
            items.add(at, item);
        }
        preferences.edit().putString("cart", GSON.toJson(items)).apply();
    }
}

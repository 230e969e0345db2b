package privaza.android.baselib.utils;

import android.content.Context;

import java.util.ArrayList;

import privaza.android.baselib.model.ShoppingCartItem;

/**
 * The shopping cart while the app runs: its lines in the order they were added.
 */
public class CartHelper {

    private static CartHelper instance;
    private final ArrayList<ShoppingCartItem> items = new ArrayList<>();

    public static synchronized CartHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CartHelper();
        }
        return instance;
    }

    public synchronized ArrayList<ShoppingCartItem> getCartItems() {
        return new ArrayList<>(items);
    }

    public synchronized void addItem(ShoppingCartItem item) {
        items.add(item);
    }
}

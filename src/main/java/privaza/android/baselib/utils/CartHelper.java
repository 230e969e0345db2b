/*
 * Keeps one in-memory cart per application. Every change to the lines goes through changed(),
 * which drops the cached checkout and sends CART_UPDATE; removals also send LINES_REMOVED. Lines
 * are matched by variant id, so addItem and setQuantity keep at most one line per variant. Callers
 * store a checkout after building it and read it back until the next change. The subtotal is
 * worked out from the lines' products on each call.
 */
package privaza.android.baselib.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;

import java.util.ArrayList;

import privaza.android.baselib.model.ShoppingCartItem;

/**
 * The app's shopping cart: its lines, and the checkout last made of them. A change of the lines
 * drops that checkout, so the next one is made of the lines as they are, and is broadcast
 * (CART_UPDATE) to the screens that show the cart; lines taken out also as LINES_REMOVED.
 */
public class CartHelper {

    /** The local broadcast of a change of the cart's lines. */
    public static final String CART_UPDATE = "cart_update_broadcast";
    /** The local broadcast of lines taken out by the cart page's remove or by an order. */
    public static final String LINES_REMOVED = "cart_lines_removed_broadcast";

    private static CartHelper instance;

    private final Context context;
    private final ArrayList<ShoppingCartItem> cartItems = new ArrayList<>();
    /**
     * Volatile, so a checkout stored from a background thread is seen by the next read on any
     * other thread.
     */
    private volatile CheckoutInfo checkoutNew;

    private CartHelper(Context context) {
        this.context = context;
    }

    /** The cart of this application. */
    public static synchronized CartHelper getInstance(Context context) {
        // Keyed on the application context, so all screens share one cart; only a different
        // Application object gets a new, empty one.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CartHelper(app);
        }
        return instance;
    }

    public ArrayList<ShoppingCartItem> getCartItems() {
        // The live list, not a copy: a change made to it directly skips changed(), so the checkout
        // stays and no broadcast goes out.
        return cartItems;
    }

    /** Adds the line; a variant already in the cart gets the quantity added to its line. */
    public void addItem(ShoppingCartItem item) {
        // Example: a line for variant 9001-2 with quantity 1, plus an added item for it with
        // quantity 2, leaves one line of 3; the added object itself is not kept.
        changed();
        for (ShoppingCartItem line : cartItems) {
            if (line.getVariant_id().equals(item.getVariant_id())) {
                line.setQuantity(line.getQuantity() + item.getQuantity());
                return;
            }
        }
        cartItems.add(item);
    }

    /** The quantity of this variant in the cart; 0 when it has no line. */
    public int getQuantity(String variantId) {
        for (ShoppingCartItem line : cartItems) {
            if (line.getVariant_id().equals(variantId)) {
                return line.getQuantity();
            }
        }
        return 0;
    }

    /** Sets the item's variant line to this quantity: a new line if there is none, no line at 0. */
    public void setQuantity(ShoppingCartItem item, int quantity) {
        changed();
        // Removing and then appending moves the line to the end. A quantity of 0 or less leaves
        // the variant with no line. Otherwise the passed item, with its quantity overwritten,
        // becomes the line.
        cartItems.removeIf(line -> line.getVariant_id().equals(item.getVariant_id()));
        if (quantity > 0) {
            item.setQuantity(quantity);
            cartItems.add(item);
        }
    }

    public void removeItem(ShoppingCartItem item) {
        changed();
        // Matches by identity, since ShoppingCartItem has no equals of its own; both broadcasts go
        // out whether or not a line was found.
        cartItems.remove(item);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LINES_REMOVED));
    }

    /** Empties the cart, as an order placed does. */
    public void clear() {
        changed();
        cartItems.clear();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LINES_REMOVED));
    }

    /** The lines change: the checkout made of them goes, and the change is broadcast (its receivers run later, on the main thread). */
    private void changed() {
        checkoutNew = null;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CART_UPDATE));
    }

    /** The lines' prices (their variant's price times the quantity), summed. */
    public float getSubtotal() {
        float subtotal = 0;
        for (ShoppingCartItem line : cartItems) {
            // Example: two shirts at 12.5 and one at 15 give 40; a variantIndex outside the
            // product's list throws.
            subtotal += line.getProduct().getVariantList().get(line.getVariantIndex()).getPrice() * line.getQuantity();
        }
        return subtotal;
    }

    /** The checkout last made of the cart, or null. */
    public CheckoutInfo getCheckoutNew() {
        return checkoutNew;
    }

    public void setCheckoutNew(CheckoutInfo checkout) {
        checkoutNew = checkout;
    }
}

/*
 * Shows the cart's total item count in one padded TextView and keeps it current. A
 * CartUpdateHolder, registered with the local broadcast manager for CartHelper.CART_UPDATE, hears
 * each change and posts a CartUpdateRunnable on the main looper to reload. The receiver is added
 * in onCreateView and removed in onDestroyView, so updates arrive only while the view exists.
 */
package ecommerce_166.android.app.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.analytics.AnalyticsTracker;

import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.utils.CartHelper;

/**
 * The store page: what the cart holds, reloaded whenever the cart changes.
 */
public class StoreFragment extends BaseFragment {

    TextView cartSummary;
    /**
     * One receiver per fragment, so the object that is unregistered is the same one that was
     * registered.
     */
    private final CartUpdateHolder cartUpdates = new CartUpdateHolder(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cartSummary must exist before reloadData runs below, since reloadData writes into it.
        cartSummary = new TextView(activity);
        cartSummary.setPadding(32, 32, 32, 32);
        LocalBroadcastManager.getInstance(activity).registerReceiver(cartUpdates, new IntentFilter(CartHelper.CART_UPDATE));
        reloadData("open");
        return cartSummary;
    }

    @Override
    public void onDestroyView() {
        // Removing the receiver here matches the registration in onCreateView; otherwise a later
        // broadcast could reach reloadData after the view is gone.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(cartUpdates);
        super.onDestroyView();
    }

    /** Shows the cart's item count again; the reason is logged. */
    void reloadData(String reason) {
        AnalyticsTracker.log("StorePg-reloadData-" + reason);
        // Counts units, not lines: a cart with 2 of one item and 3 of another shows 5, and an
        // empty cart shows 0.
        int count = 0;
        for (ShoppingCartItem line : CartHelper.getInstance(activity).getCartItems()) {
            count += line.getQuantity();
        }
        // count is passed twice, once to choose the plural form and once as the format argument;
        // e.g. 1 picks the singular form and 5 the plural.
        cartSummary.setText(getResources().getQuantityString(R.plurals.store_cart_items, count, count));
    }

    /** Hears the cart's changes, and has the page reloaded on the main thread. */
    static class CartUpdateHolder extends BroadcastReceiver {
        final StoreFragment fragment;

        CartUpdateHolder(StoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload is posted as a separate message on the main looper, so it runs on the UI
            // thread after onReceive returns.
            new Handler(Looper.getMainLooper()).post(new CartUpdateRunnable(this));
        }
    }
}

/*
 * Reacts to a broadcast by refreshing the screen shown in the hosting menu activity, but only
 * while its session is active: a search screen gets its search cleared, and a cart screen is shown
 * again under the cart title.
 */
package ecommerce_166.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.product.SearchFragment;
import ecommerce_166.android.app.product.ShoppingCartFragment;

class CartUpdateReceiver extends BroadcastReceiver {
    final MainMenuTypeThree activity;

    CartUpdateReceiver(MainMenuTypeThree activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from the activity calls is swallowed, so a failed refresh leaves the
        // screen as it was.
        try {
            if (this.activity.session.isActive()) {
                if (this.activity.currentFragment != null && (this.activity.currentFragment instanceof SearchFragment)) {
                    this.activity.clearSearch();
                }
                if (this.activity.currentFragment != null && (this.activity.currentFragment instanceof ShoppingCartFragment)) {
                    this.activity.setCartVisible(true, this.activity.getString(R.string.config_shop_cart));
                }
            }
        } catch (Exception unused) {
        }
    }
}

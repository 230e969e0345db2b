/*
 * Waits once for the LimeSpot sign-in broadcast. It then gives the product screen the fresh token
 * as its recommendationKey and has it load products.
 */
package ecommerce_166.android.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import privaza.android.baselib.common.AppGlobals;

/**
 * The LimeSpot sign-in ended (limespot_apicall_broadcast): the recommendations list takes its
 * token and loads.
 */
class LimeSpotSignInReceiver extends BroadcastReceiver {
    final ProductActivity activity;

    LimeSpotSignInReceiver(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver unregisters itself first, so the load runs only once even if the broadcast
        // comes again.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
        activity.recommendationKey = AppGlobals.LimeSpot.token;
        activity.loadProducts();
    }
}

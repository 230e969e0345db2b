/*
 * A broadcast receiver that refreshes MainMenuTypeThree's side menu when
 * AppGlobals.menuRefreshEnabled is set. It runs action 31 and request 27, then redraws the current
 * menu list.
 */
package ecommerce_166.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import privaza.android.baselib.common.AppGlobals;

class MenuRefreshReceiver extends BroadcastReceiver {
    final MainMenuTypeThree activity;

    MenuRefreshReceiver(MainMenuTypeThree activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppGlobals.menuRefreshEnabled) {
            activity.performAction(31, null);
            activity.sendRequest(27, null);
            // Both null checks let the broadcast arrive before the menu list or its adapter
            // exists.
            if (activity.menuRecyclerView != null && activity.menuRecyclerView.getAdapter() != null) {
                activity.menuRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}

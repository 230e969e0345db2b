/*
 * Holds the menu activity and, on any broadcast it receives, asks it to perform action 23 with an
 * empty Bundle. The menu's reply handler then dismisses its progress dialog and refreshes the
 * sign-in controls.
 */
package ecommerce_166.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The session ended (logout_broadcast, after a password change): the menu logs out, and its reply
 * 23 shows the sign-in entry.
 */
class LogoutReceiver extends BroadcastReceiver {
    final MainMenuTypeThree activity;

    LogoutReceiver(MainMenuTypeThree activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.performAction(23, new Bundle());
    }
}

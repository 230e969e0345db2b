/*
 * Turns a broadcast into a dialog on the given activity, using the intent's message extra as the
 * text.
 */
package ecommerce_166.android.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's trial is over: its message, which the user can only dismiss.
 */
class FreeTrialReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    FreeTrialReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a message extra, getStringExtra yields null, and that null is what reaches the
        // dialog.
        activity.showMessageDialog(intent.getStringExtra("message"), false, null);
    }
}

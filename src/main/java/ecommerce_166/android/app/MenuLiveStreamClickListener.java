/*
 * Click handler that opens the live streaming screen with a push-left transition when a connection
 * is available, and otherwise shows the check-internet message.
 */
package ecommerce_166.android.app;

import android.content.Intent;
import android.view.View;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.activities.LiveStreamingActivity;

class MenuLiveStreamClickListener implements View.OnClickListener {
    final MainMenuTypeThree activity;

    MenuLiveStreamClickListener(MainMenuTypeThree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.connectionHelper.isConnected()) {
            Intent intent = new Intent(this.activity.getApplicationContext(), LiveStreamingActivity.class);
            this.activity.startActivity(intent);
            // Must run right after startActivity, so the custom enter and exit animations replace
            // the default transition.
            this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            this.activity.showMessage(this.activity.getString(R.string.check_internet));
        }
    }
}

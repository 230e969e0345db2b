/*
 * A side-panel logout tap handler that only shows the activity's alert dialog with the logout
 * message, passing true as its second argument.
 */
package ecommerce_166.android.app;

import android.view.View;

import ecommerce_166.android.app.R;

class LogoutClickListener implements View.OnClickListener {
    final MainMenuTypeThree activity;

    LogoutClickListener(MainMenuTypeThree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAlertMessageDialog(activity.getString(R.string.dialog_logout_message), true);
    }
}

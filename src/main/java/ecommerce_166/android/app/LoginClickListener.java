/*
 * Opens the login screen from the side panel when its login button is tapped.
 */
package ecommerce_166.android.app;

import android.content.Intent;
import android.view.View;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.activities.LoginActivity;

class LoginClickListener implements View.OnClickListener {
    final MainMenuTypeThree activity;

    LoginClickListener(MainMenuTypeThree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Acts only while the button shows the login_caps text; with any other label the tap does
        // nothing.
        if (activity.loginButtonText.getText().toString().equals(activity.getString(R.string.login_caps))) {
            Intent i = new Intent(activity, LoginActivity.class);
            i.putExtra("isFromPlaceOrder", true);
            i.putExtra(activity.getString(R.string.tag_analytics_macro_source_screen), activity.getString(R.string.tag_analytics_value_side_panel));
            i.putExtra("is_guest_login", false);
            // Request code 201 tags the result sent back to this activity. The extras pass
            // isFromPlaceOrder true, is_guest_login false and the side panel as source screen, and
            // the transition keeps the current screen still.
            activity.startActivityForResult(i, 201);
            activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        }
    }
}

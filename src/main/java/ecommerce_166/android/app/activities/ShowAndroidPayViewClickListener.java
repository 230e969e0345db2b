/*
 * Reveals the Android Pay view on the checkout screen and gives it a white background; both are
 * set again on every click, and nothing here hides the view.
 */
package ecommerce_166.android.app.activities;

import android.graphics.Color;
import android.view.View;

class ShowAndroidPayViewClickListener implements View.OnClickListener {

    final  AndroidPayCheckoutActivity activity;


    ShowAndroidPayViewClickListener(AndroidPayCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.androidPayView.setVisibility(View.VISIBLE);
        activity.androidPayView.setBackgroundColor(Color.WHITE);
    }
}

/*
 * Click listener that sends a tap on any view it is attached to into the held activity's back
 * handling through onBackPressed.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class ActivityBackClickListener implements View.OnClickListener {

    final BaseActivity activity;

    ActivityBackClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}

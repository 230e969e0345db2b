/*
 * Click listener that passes a tap to the held activity's retryConnection and ignores which view
 * was clicked.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class ActivityRetryClickListener implements View.OnClickListener {

    final BaseActivity activity;

    ActivityRetryClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.retryConnection();
    }
}

/*
 * Starts the splash flow on a tap. It animates the button and swaps the start layout for the
 * loading layout. When a stored preference value exists, it begins loading and fetches config.
 */
package ecommerce_166.android.app.activities;

import android.text.TextUtils;
import android.view.View;

class SplashStartClickListener implements View.OnClickListener {

    final SplashActivity activity;

    SplashStartClickListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(this.activity.clickAnimation);
        this.activity.startLayout.setVisibility(View.GONE);
        this.activity.loadingLayout.setVisibility(View.VISIBLE);
        // With an empty stored value nothing is started, and the loading layout stays visible.
        if (!TextUtils.isEmpty(this.activity.preferenceHelper.getStoredValue(this.activity.getApplicationContext()))) {
            this.activity.startLoading();
            this.activity.fetchConfig();
            this.activity.isLoadingStarted = true;
        }
    }
}

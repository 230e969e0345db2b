/*
 * Retries loading the payment options screen. It logs an analytics event and hides the error,
 * options and bottom layouts. It then either shows a white loading layout and sends two service
 * requests, or shows a no-internet error.
 */
package ecommerce_166.android.app.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.analytics.AnalyticsTracker;

class PaymentOptionsRetryClickListener implements View.OnClickListener {

    final PaymentOptionsActivity activity;

    PaymentOptionsRetryClickListener(PaymentOptionsActivity paymentOptionsActivity) {
        this.activity = paymentOptionsActivity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.logEvent("PayMPg-error_screen_retry_btn");
        this.activity.errorLayout.setVisibility(View.GONE);
        this.activity.paymentOptionsLayout.setVisibility(View.GONE);
        this.activity.bottomLayout.setVisibility(View.GONE);
        if (this.activity.connectionDetector.isConnected()) {
            this.activity.loadingLayout.setVisibility(View.VISIBLE);
            this.activity.loadingLayout.setBackgroundColor(Color.WHITE);
            Bundle bundle = new Bundle();
            // Both requests use service code 26 and differ only in the TAG string, with config
            // sent first and list second.
            bundle.putSerializable("TAG", this.activity.getResources().getString(R.string.config));
            this.activity.sendServiceRequest(26, bundle);
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("TAG", this.activity.getResources().getString(R.string.list));
            this.activity.sendServiceRequest(26, bundle2);
        } else {
            this.activity.showError(this.activity.getString(R.string.check_internet));
        }
        // The click animation plays in both branches, after the layouts have been changed.
        view.startAnimation(this.activity.clickAnimation);
    }
}

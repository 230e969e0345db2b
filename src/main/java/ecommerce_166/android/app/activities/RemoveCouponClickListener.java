/*
 * Click handler for removing a coupon on the payment screen: logs the click, then when online asks
 * PaymentOptionsActivity to remove a coupon, otherwise shows the check-internet message.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.analytics.AnalyticsTracker;

class RemoveCouponClickListener implements View.OnClickListener {

    final PaymentOptionsActivity activity;
    RemoveCouponClickListener(PaymentOptionsActivity paymentActivity) {
        this.activity = paymentActivity;
    }


    @Override
    public void onClick(View view) {
        AnalyticsTracker.log("PayMPg-remove_coupon_click_listener");
        if (this.activity.connectionDetector.isConnected()) {
            // Defaults to the applied coupon; a non-null view tag overrides it, so a tag of
            // "SAVE10" removes that code instead.
            String code = this.activity.appliedCouponCode;
            try {
                if (view.getTag() != null) {
                    code = String.valueOf(view.getTag());
                }
            } catch (Exception unused) {
            }
            this.activity.removeCoupon(code);
            return;
        }
        this.activity.showMessage(this.activity.getString(R.string.check_internet));
    }


}

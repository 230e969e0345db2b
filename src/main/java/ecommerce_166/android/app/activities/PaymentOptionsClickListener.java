/*
 * Click listener that hands a tap to the payment screen's onActionButtonClick; the clicked view
 * plays no part.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class PaymentOptionsClickListener implements View.OnClickListener {

    final PaymentOptionsActivity activity;

    PaymentOptionsClickListener(PaymentOptionsActivity paymentOptionsActivity) {
        this.activity = paymentOptionsActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onActionButtonClick();
    }
}

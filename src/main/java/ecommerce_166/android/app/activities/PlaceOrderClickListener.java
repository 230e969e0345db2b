/*
 * Submits the order on each click by delegating to the confirmation activity's submitOrder, with
 * no checks of its own.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class PlaceOrderClickListener implements View.OnClickListener {

    final OrderConfirmationActivity activity;

    PlaceOrderClickListener(OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitOrder();
    }
}

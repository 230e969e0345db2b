/*
 * Click handler for one order item row on the payment screen: when online it passes the item's
 * name to PaymentOptionsActivity.onOrderItemSelected, otherwise it shows the check-internet
 * message.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import ecommerce_166.android.app.R;

import privaza.android.baselib.model.OrderDetailsItemModel;

class OrderItemClickListener implements View.OnClickListener {
    final PaymentOptionsActivity activity;
    final OrderDetailsItemModel model;
    OrderItemClickListener(PaymentOptionsActivity paymentActivity, OrderDetailsItemModel orderDetailsItemModel){
        this.activity = paymentActivity;
        this.model = orderDetailsItemModel;
    }
    @Override
    public void onClick(View view) {
        if (this.activity.connectionDetector.isConnected()) {
            // The activity receives only the item's name, not the model.
            this.activity.onOrderItemSelected(this.model.getName());
        } else {
            this.activity.showMessage(this.activity.getString(R.string.check_internet));
        }
    }
}

/*
 * Moves from order confirmation to payment options with a slide animation, carrying the delivery
 * address, the buy-now flag and the item list.
 */
package ecommerce_166.android.app.activities;

import android.content.Intent;
import android.view.View;

import ecommerce_166.android.app.R;

import privaza.android.baselib.model.AddressModel;

class ProceedToPaymentClickListener implements View.OnClickListener {
    final OrderConfirmationActivity activity;

    ProceedToPaymentClickListener(OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The address is read from the intent that started the confirmation screen and forwarded
        // under the same resource key; if that extra is absent, null is forwarded.
        AddressModel address = (AddressModel) activity.getIntent().getSerializableExtra(activity.getString(R.string.add));

        Intent paymentIntent = new Intent(activity.getApplicationContext(),
                PaymentOptionsActivity.class);
        paymentIntent.putExtra(activity.getString(R.string.add), address);
        paymentIntent.putExtra(activity.getString(R.string.tag_is_from_buy_now), activity.isBuyNow);
        paymentIntent.putExtra(activity.getString(R.string.list), activity.itemList);
        activity.startActivity(paymentIntent);
        activity.overridePendingTransition(
                R.anim.slide_up_in, R.anim.slide_down_out);
    }


}

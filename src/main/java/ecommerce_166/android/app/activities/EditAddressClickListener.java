/*
 * Opens the address editing screen from order confirmation with no extras, replacing the default
 * transition with a slide-up entry and a slide-down exit animation.
 */
package ecommerce_166.android.app.activities;

import android.content.Intent;
import android.view.View;

import ecommerce_166.android.app.R;

class EditAddressClickListener implements View.OnClickListener {
    final OrderConfirmationActivity activity;

    EditAddressClickListener(OrderConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
    }
}

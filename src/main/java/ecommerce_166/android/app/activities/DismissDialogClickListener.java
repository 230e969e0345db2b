/*
 * Closes the shipping screen's current dialog when clicked, by calling dismiss on the dialog field
 * the activity holds.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final ShippingChargesActivity activity;

    DismissDialogClickListener(ShippingChargesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}

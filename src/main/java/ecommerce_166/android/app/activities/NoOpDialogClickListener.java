/*
 * Dialog button listener for the shipping screen with an empty body, so pressing that button runs
 * no code of its own.
 */
package ecommerce_166.android.app.activities;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final ShippingChargesActivity activity;

    NoOpDialogClickListener(ShippingChargesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

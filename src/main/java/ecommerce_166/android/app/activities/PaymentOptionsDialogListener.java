/*
 * Dialog button handler with an empty body; the held activity is never read, and the click does
 * nothing beyond what the dialog itself does.
 */
package ecommerce_166.android.app.activities;

import android.content.DialogInterface;

class PaymentOptionsDialogListener implements DialogInterface.OnClickListener {

    final PaymentOptionsActivity activity;

    PaymentOptionsDialogListener(PaymentOptionsActivity paymentOptionsActivity) {
        this.activity = paymentOptionsActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}

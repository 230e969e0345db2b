/*
 * Dialog button handler that throws away the pending filter selection through discardSelection and
 * then closes the dialog, leaving the filter screen open.
 */
package ecommerce_166.android.app.activities;

import android.content.DialogInterface;

class FilterDismissDialogListener implements DialogInterface.OnClickListener {

    final FilterActivity3 activity;

    FilterDismissDialogListener(FilterActivity3 filterActivity3) {
        this.activity = filterActivity3;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The selection is discarded before the dialog closes.
        this.activity.discardSelection();
        dialogInterface.dismiss();
    }
}

/*
 * Handles the logout dialog's negative button by dismissing the dialog and doing nothing else.
 */
package ecommerce_166.android.app.adapters;

import android.content.DialogInterface;

/**
 * The logout prompt's no: it closes.
 */
class LogoutCancelListener implements DialogInterface.OnClickListener {
    final FeatureListAdapter adapter;

    LogoutCancelListener(FeatureListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Handles the logout dialog's confirming button by passing an action to the host menu, then
 * closing the dialog.
 */
package ecommerce_166.android.app.adapters;

import android.content.DialogInterface;
import android.os.Bundle;

import ecommerce_166.android.app.MainMenuTypeThree;

/**
 * The logout prompt's yes: the menu logs the customer out (request 23).
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final FeatureListAdapter adapter;

    LogoutConfirmListener(FeatureListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((MainMenuTypeThree) adapter.context).performAction(23, new Bundle());
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that logs the logout click, then closes both the LogoutPrompt's own dialog
 * and the dialog whose button was pressed.
 */
package ecommerce_166.android.app.product;

import android.content.DialogInterface;

import ecommerce_166.android.app.analytics.AnalyticsTracker;

class LogoutDialogClickListener implements DialogInterface.OnClickListener {
    final LogoutPrompt parentDialog;

    LogoutDialogClickListener(LogoutPrompt dialog) {
        parentDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.log("Base-logout-setOnClickListener");
        parentDialog.dialog.dismiss();
        dialog.dismiss();
    }
}

/*
 * Positive-button handler for a dialog shown by BaseActivity: runs the optional ActionCallback's
 * onSuccess when one was given, then dismisses the dialog.
 */
package ecommerce_166.android.app.activities;

import android.content.DialogInterface;

import privaza.android.baselib.callbacks.ActionCallback;

class DialogSuccessListener implements DialogInterface.OnClickListener {

    final BaseActivity owner;
    final ActionCallback callback;
    DialogSuccessListener(BaseActivity baseActivity, ActionCallback callback){
        this.owner = baseActivity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.callback != null) {
            this.callback.onSuccess();
        }
        // Dismissal runs even with a null callback, so the dialog closes either way.
        dialogInterface.dismiss();
    }
}

/*
 * When LoginRegisterActivity's file chooser dialog is cancelled, answers the pending
 * filePathCallback with null and clears the field.
 */
package ecommerce_166.android.app.activities;

import android.content.DialogInterface;

class FileChooserCancelListener implements DialogInterface.OnCancelListener {

    final LoginRegisterActivity activity;
    FileChooserCancelListener(LoginRegisterActivity loginRegisterActivity){
        this.activity = loginRegisterActivity;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        try {
            // If no callback is set, this call throws, the catch absorbs it, and the field stays
            // null.
            this.activity.filePathCallback.onReceiveValue(null);
            this.activity.filePathCallback = null;
        } catch (Exception unused) {
        }
    }

}

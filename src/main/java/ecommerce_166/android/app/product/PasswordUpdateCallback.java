/*
 * Handles the result of a password update for MyProfileFragment. Both outcomes clear the
 * isPasswordUpdating flag, dismiss the progress dialog and log an event. On success it also closes
 * the change-password dialog, sends the "logout_broadcast" intent and shows the session-expired
 * message. Acknowledging that message runs LogoutSuccessListener.
 */
package ecommerce_166.android.app.product;

import android.content.Intent;

import ecommerce_166.android.app.R;

import privaza.android.baselib.callbacks.ResultCallback;

class PasswordUpdateCallback implements ResultCallback {
    final MyProfileFragment owner;

    PasswordUpdateCallback(MyProfileFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess(Object requestData) {
        // The flag is reset first, so another update can be attempted no matter which of the later
        // steps run.
        owner.isPasswordUpdating = false;
        if (owner.changePasswordDialog != null && owner.changePasswordDialog.isShowing()) {
            owner.changePasswordDialog.dismiss();
        }
        owner.showToast(owner.getString(R.string.password_successfully_updated));
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        Intent intent = new Intent("logout_broadcast");
        owner.activity.sendBroadcast(intent);
        owner.showMessageDialog(owner.getString(R.string.session_expire), false, new LogoutSuccessListener(this));
        owner.logEvent("Password Updated", owner.getString(R.string.password_successfully_updated));
    }

    @Override
    public void onFailure(Object requestData) {
        owner.isPasswordUpdating = false;
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        owner.showToast(owner.getString(R.string.password_updated_failed));
        owner.logEvent("Password Updated", owner.getString(R.string.password_updated_failed));
    }
}

/*
 * Builds and shows an AlertDialog at once in the constructor, keeping it in dialog so the cancel
 * button's LogoutDialogClickListener, given this object, can reach it.
 */
package ecommerce_166.android.app.product;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import ecommerce_166.android.app.R;

/**
 * Asks whether to log out ("Base-logout"); its one button closes the prompt.
 */
class LogoutPrompt {

    final Dialog dialog;

    LogoutPrompt(Context context) {
        dialog = new AlertDialog.Builder(context).setMessage(R.string.dialog_logout_message)
                .setNegativeButton(R.string.cancel, new LogoutDialogClickListener(this)).show();
    }
}

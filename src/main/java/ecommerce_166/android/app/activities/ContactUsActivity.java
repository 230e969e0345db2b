/*
 * No layout is set, so the alert sits over an otherwise empty screen. The shop email is read from
 * AppGlobals.appData and formatted into contact_us_message, and OK is handled by
 * ContactUsDialogListener.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import ecommerce_166.android.app.R;

import privaza.android.baselib.common.AppGlobals;

/**
 * Shows how to reach the shop: its email, in an alert.
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this).setTitle(R.string.contact_us)
                .setMessage(getString(R.string.contact_us_message, AppGlobals.appData.getEmail()))
                .setPositiveButton(R.string.ok, new ContactUsDialogListener(this)).show();
    }
}

/*
 * Handles the no-camera dialog's button.
 */
package ecommerce_166.android.app.product;

import android.content.DialogInterface;

import ecommerce_166.android.app.R;

/**
 * Closes the no-camera message and stores the denial, which shows the no-camera banner.
 */
class CameraPermissionDialogListener implements DialogInterface.OnClickListener {
    final SearchFragment fragment;

    CameraPermissionDialogListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stores false under the key named by R.string.has_camera_permission, in the package-named
        // preferences through BaseFragment.savePreference, before closing the dialog.
        fragment.savePreference(fragment.getString(R.string.has_camera_permission), false);
        dialog.dismiss();
    }
}

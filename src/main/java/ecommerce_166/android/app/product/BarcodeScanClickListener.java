/*
 * Starts BarcodeCaptureActivity from the search fragment when camera permission is already
 * granted. Otherwise it hands off to CameraPermissionClickListener.askForCamera, whose answer the
 * fragment receives.
 */
package ecommerce_166.android.app.product;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import ecommerce_166.android.app.vision.barcode.BarcodeCaptureActivity;

/**
 * The barcode icon starts the scanner when the camera may be used, else asks for it (request 2).
 */
class BarcodeScanClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    BarcodeScanClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // fragment.activity is set in BaseFragment.onAttach, so the fragment must already be
        // attached.
        if (ContextCompat.checkSelfPermission(fragment.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(fragment.activity, BarcodeCaptureActivity.class);
            // These extras ask the scanner for autofocus on and flash off.
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);
            fragment.startActivity(intent);
        } else {
            CameraPermissionClickListener.askForCamera(fragment);
        }
    }
}

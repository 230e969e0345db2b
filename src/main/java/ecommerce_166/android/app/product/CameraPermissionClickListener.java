/*
 * Shows the system prompt for camera permission through the search fragment, both from the banner
 * button and from BarcodeScanClickListener.
 */
package ecommerce_166.android.app.product;

import android.Manifest;
import android.view.View;

/**
 * The no-camera banner's button asks for the camera again.
 */
class CameraPermissionClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    CameraPermissionClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        askForCamera(fragment);
    }

    /** Permission request 2, answered in the fragment's onRequestPermissionsResult. */
    static void askForCamera(SearchFragment fragment) {
        // The array holds only CAMERA, so the result arrays the fragment receives have one entry.
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
    }
}

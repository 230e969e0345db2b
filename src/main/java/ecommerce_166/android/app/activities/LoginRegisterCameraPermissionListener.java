/*
 * Asks at runtime for camera permission and storage read and write permissions on a tap. It uses
 * request code 2, which the activity's permission result callback receives so it can tell this
 * request apart.
 */
package ecommerce_166.android.app.activities;

import android.Manifest;
import android.view.View;

import androidx.core.app.ActivityCompat;

class LoginRegisterCameraPermissionListener implements View.OnClickListener {

    final LoginRegisterActivity activity;

    LoginRegisterCameraPermissionListener(LoginRegisterActivity loginRegisterActivity) {
        this.activity = loginRegisterActivity;
    }

    @Override
    public void onClick(View view) {
        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }
}

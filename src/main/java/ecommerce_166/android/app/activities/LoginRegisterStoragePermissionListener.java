/*
 * Asks at runtime for storage read and write permissions on a tap, under request code 4. This
 * differs from the camera request's code 2, so the activity's result callback can tell the two
 * apart.
 */
package ecommerce_166.android.app.activities;

import android.Manifest;
import android.view.View;

import androidx.core.app.ActivityCompat;

class LoginRegisterStoragePermissionListener implements View.OnClickListener {

    final LoginRegisterActivity activity;

    LoginRegisterStoragePermissionListener(LoginRegisterActivity loginRegisterActivity) {
        this.activity = loginRegisterActivity;
    }

    @Override
    public void onClick(View view) {
        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
    }
}

package ecommerce_166.android.app.activities;

import android.view.View;

import androidx.core.app.ActivityCompat;

/**
 * Request code 4 identifies the storage-only request in the activity's permission result.
 */
class LoginRegisterStoragePermissionListener implements View.OnClickListener {

    final LoginRegisterActivity activity;

    LoginRegisterStoragePermissionListener(LoginRegisterActivity loginRegisterActivity) {
        this.activity = loginRegisterActivity;
    }

    @Override
    public void onClick(View view) {
        // Read and write storage are requested together.
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
    }
}

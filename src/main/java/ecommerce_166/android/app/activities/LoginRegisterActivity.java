/*
 * Loads the shop's register page in a WebView, resolved against the app_api_url string, and
 * answers its file inputs. A file chooser request stores the WebView's callback and shows a dialog
 * whose buttons ask for permissions. onRequestPermissionsResult then launches the camera or a
 * content picker with the same request code. onActivityResult hands the picked uri back to the
 * page.
 */
package ecommerce_166.android.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import ecommerce.plobalapps.shopify.common.LibConstants;

import ecommerce_166.android.app.R;

import okhttp3.HttpUrl;

/**
 * The shop's account register form in a WebView. A file field of the form asks whether to take a
 * photo (camera permission, code 2) or pick a stored file (storage permission, code 4).
 */
public class LoginRegisterActivity extends BaseActivity {

    /**
     * This holds the page's pending file request; onActivityResult answers it once and then clears
     * it.
     */
    ValueCallback<Uri[]> filePathCallback;
    private Dialog chooserDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        WebView page = findViewById(R.id.register_page);
        page.setWebViewClient(new WebPageClient(this, findViewById(R.id.register_progress), page));
        page.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filePathCallback = callback;
                showFileChooser();
                // Returning true tells the WebView this activity will answer the callback.
                return true;
            }
        });
        // HttpUrl.resolve joins the relative path to the base as a browser would, so a leading
        // slash replaces the base's path.
        page.loadUrl(HttpUrl.get(getString(R.string.app_api_url)).resolve(LibConstants.URL.LOGIN_URL + "register").toString());
    }

    private void showFileChooser() {
        chooserDialog = new Dialog(this);
        chooserDialog.setContentView(R.layout.dialog_file_chooser);
        chooserDialog.setOnCancelListener(new FileChooserCancelListener(this));
        chooserDialog.findViewById(R.id.camera_button).setOnClickListener(new LoginRegisterCameraPermissionListener(this));
        chooserDialog.findViewById(R.id.storage_button).setOnClickListener(new LoginRegisterStoragePermissionListener(this));
        chooserDialog.show();
    }

    /** Granted: the camera (2) or the file picker (4); refused: a note on what is missing. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One refused permission is enough to show the note and stop; the chooser dialog stays
        // open.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this).setMessage(R.string.permission_needed)
                        .setPositiveButton(R.string.ok, new LoginRegisterDialogListener(this)).show();
                return;
            }
        }
        chooserDialog.dismiss();
        // Request code 2 opens the camera, and any other code, such as 4, opens a picker for any
        // content type. The same code is passed on to onActivityResult.
        startActivityForResult(requestCode == 2 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (filePathCallback != null) {
            // parseResult turns a cancelled or empty result into null, which still answers the
            // page's request.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // The callback is cleared so a later result cannot answer the same request twice.
            filePathCallback = null;
        }
    }
}

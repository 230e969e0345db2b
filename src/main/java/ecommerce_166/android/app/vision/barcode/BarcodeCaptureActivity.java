/*
 * Stand-in for the barcode scanner screen, which reads barcodes with the camera. There is no
 * camera here: it opens with the scanner's settings (AutoFocus, UseFlash) and says it cannot scan.
 */
package ecommerce_166.android.app.vision.barcode;

import android.os.Bundle;
import android.widget.TextView;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.activities.BaseActivity;

/**
 * The barcode scanner (stand-in without a camera).
 */
public class BarcodeCaptureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity's own setup runs first, before the content is replaced.
        super.onCreate(savedInstanceState);
        // A single TextView built in code is the whole screen: no layout or camera view is
        // inflated, and the AutoFocus and UseFlash extras are never read.
        TextView message = new TextView(this);
        message.setText(R.string.barcode_no_camera);
        setContentView(message);
    }
}

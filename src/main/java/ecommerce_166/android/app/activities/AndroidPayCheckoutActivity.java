/*
 * Both views are looked up only after setContentView, which in BaseActivity puts the layout under
 * the shared header, so their ids must be in activity_android_pay_checkout; each listener gets the
 * activity and reaches the views through it.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.view.View;

import ecommerce_166.android.app.R;

/**
 * Paying with Google Pay: its button shows the Google Pay view, which takes taps so they do not
 * reach the screen below.
 */
public class AndroidPayCheckoutActivity extends BaseActivity {

    View androidPayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_pay_checkout);
        androidPayView = findViewById(R.id.android_pay_view);
        androidPayView.setOnClickListener(new NoOpAndroidPayClickListener(this));
        findViewById(R.id.show_android_pay).setOnClickListener(new ShowAndroidPayViewClickListener(this));
    }
}

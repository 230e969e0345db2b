/*
 * Click handler for the Android Pay checkout screen whose body is empty, so a click runs no code.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class NoOpAndroidPayClickListener implements View.OnClickListener {
        final  AndroidPayCheckoutActivity activity;

    NoOpAndroidPayClickListener(AndroidPayCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
        public void onClick(View v) {

        }
    }

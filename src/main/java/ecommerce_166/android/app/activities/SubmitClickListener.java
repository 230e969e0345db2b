/*
 * Passes each click straight to PreviewActivity.onSubmitCode, ignoring which view was clicked.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

/**
 * The submit button sends the typed preview code.
 */
class SubmitClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    SubmitClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSubmitCode();
    }
}

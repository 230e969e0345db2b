/*
 * Sets animationStarted on the preview screen before anything else, then swaps the continue button
 * for the code field and submit button, and last starts the density-based logo animation, so the
 * form is visible while the logo moves.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

/**
 * Continue leaves the intro for the code form: the logo moves up for the screen's density and
 * the field takes the input.
 */
class ContinueClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    ContinueClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.animationStarted = true;
        activity.continueButton.setVisibility(View.GONE);
        activity.codeEditText.setVisibility(View.VISIBLE);
        activity.submitButton.setVisibility(View.VISIBLE);
        activity.animateLogoForDensity();
    }
}

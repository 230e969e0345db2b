/*
 * Last link of the intro's text chain: when its slide ends, focus moves to the activity's
 * codeEditText so the code can be typed.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * The intro ends here, with the code form ready for input.
 */
class LastTextSlideListener implements Animation.AnimationListener {

    final PreviewActivity activity;

    LastTextSlideListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Focus is requested only once the text has stopped moving.
        activity.codeEditText.requestFocus();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

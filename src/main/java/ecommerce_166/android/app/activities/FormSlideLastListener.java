/*
 * Ends the form's exit sequence: when the last slide finishes, the activity's splash views are
 * shown.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * With the form gone, the splash shows and the menu follows.
 */
class FormSlideLastListener implements Animation.AnimationListener {

    final PreviewActivity activity;

    FormSlideLastListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This runs only after the final slide, so the splash does not overlap the leaving form.
        activity.splashViews.showSplash();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

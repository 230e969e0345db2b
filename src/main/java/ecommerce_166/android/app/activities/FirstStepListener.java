/*
 * Chains the preview screen's animations: each time the animation it listens to ends,
 * optimizationText starts secondStepAnimation; the start and repeat callbacks are left empty on
 * purpose.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * Step one is followed by step two.
 */
class FirstStepListener implements Animation.AnimationListener {

    final PreviewActivity activity;

    FirstStepListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.optimizationText.startAnimation(activity.secondStepAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

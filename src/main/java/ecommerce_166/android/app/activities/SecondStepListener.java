/*
 * When the animation it listens to ends, starts the activity's thirdStepAnimation on footerText,
 * the next step in PreviewActivity's step sequence.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * Step two is followed by step three.
 */
class SecondStepListener implements Animation.AnimationListener {

    final PreviewActivity activity;

    SecondStepListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The field is read when the end fires, so it must be set by then.
        activity.footerText.startAnimation(activity.thirdStepAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

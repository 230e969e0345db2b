/*
 * Links the logo's shrink to its regrowth: when the animation it listens to ends, the top view
 * starts the preview screen's shared scale-up animation.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * The logo grows back after shrinking.
 */
class ScaleDownListener implements Animation.AnimationListener {

    final PreviewActivity activity;

    ScaleDownListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topViewOne.startAnimation(activity.scaleUpAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

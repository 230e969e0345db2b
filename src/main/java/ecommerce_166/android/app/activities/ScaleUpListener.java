/*
 * Chains the next intro step: when the scale-up it listens to ends, the top image starts the
 * preview screen's shared zoom animation.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * After the logo bounce, the top image zooms.
 */
class ScaleUpListener implements Animation.AnimationListener {

    final PreviewActivity activity;

    ScaleUpListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topImage.startAnimation(activity.zoomAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

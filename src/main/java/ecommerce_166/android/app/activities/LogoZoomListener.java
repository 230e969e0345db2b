/*
 * When the logo's zoom-in ends, the activity's topViewOne starts scaleDownAnimation, chaining the
 * two animations.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * Once the logo has zoomed in, it shrinks a little.
 */
class LogoZoomListener implements Animation.AnimationListener {

    final PreviewActivity activity;

    LogoZoomListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Starting from the end callback means the shrink begins only after the zoom has finished.
        activity.topViewOne.startAnimation(activity.scaleDownAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

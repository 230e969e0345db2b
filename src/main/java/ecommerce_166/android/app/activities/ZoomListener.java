/*
 * When the animation it listens to ends, starts the activity's slideOutAnimation on newText, as
 * one link in PreviewActivity's preview sequence.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * After the zoom, the "new" label slides out.
 */
class ZoomListener implements Animation.AnimationListener {

    final PreviewActivity activity;

    ZoomListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // slideOutAnimation is read when the end fires, so it must be set by then.
        activity.newText.startAnimation(activity.slideOutAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

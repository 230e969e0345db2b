/*
 * When the animation it listens to ends, runs the animation passed in on optimizationText,
 * chaining one text slide to the next in PreviewActivity.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * The second text line is up; the third follows.
 */
class SecondTextSlideListener implements Animation.AnimationListener {

    final PreviewActivity activity;
    /**
     * Fixed at construction, unlike listeners that read their next animation from the activity.
     */
    final android.view.animation.Animation next;

    SecondTextSlideListener(PreviewActivity activity, android.view.animation.Animation next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.optimizationText.startAnimation(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

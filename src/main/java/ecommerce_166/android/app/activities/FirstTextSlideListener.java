/*
 * Chains the intro's text animations: when the first line's slide ends, the activity's
 * scalableText view starts the next animation, which was given at construction.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * The first text line is up; the second follows.
 */
class FirstTextSlideListener implements Animation.AnimationListener {

    final PreviewActivity activity;
    final Animation next;

    FirstTextSlideListener(PreviewActivity activity, Animation next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The next animation starts from the end callback, so the two run one after the other
        // instead of together.
        activity.scalableText.startAnimation(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

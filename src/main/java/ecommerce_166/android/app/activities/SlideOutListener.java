/*
 * When the animation it listens to ends, starts the given next animation on PreviewActivity's
 * cybermileText, linking one step of the preview sequence to the next.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * The title slides out after the "new" label.
 */
class SlideOutListener implements Animation.AnimationListener {

    final PreviewActivity activity;
    final android.view.animation.Animation next;

    SlideOutListener(PreviewActivity activity, android.view.animation.Animation next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // next is fixed at construction, so the same animation object runs each time this fires.
        activity.cybermileText.startAnimation(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

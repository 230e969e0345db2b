/*
 * Second link of the form's exit chain: when its animation ends, the activity's submitButton
 * starts the next animation, which was given at construction.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * Then the submit button.
 */
class FormSlideNextListener implements Animation.AnimationListener {

    final PreviewActivity activity;
    final Animation next;

    FormSlideNextListener(PreviewActivity activity, Animation next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The button leaves only once the previous step has finished.
        activity.submitButton.startAnimation(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

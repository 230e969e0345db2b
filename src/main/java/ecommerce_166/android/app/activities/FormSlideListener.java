/*
 * First link of the form's exit chain: when its animation ends, the activity's codeEditText starts
 * the next animation, which was given at construction.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * The form leaves in steps: the field first.
 */
class FormSlideListener implements Animation.AnimationListener {

    final PreviewActivity activity;
    final Animation next;

    FormSlideListener(PreviewActivity activity, Animation next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Waiting for the end keeps the form's parts leaving one after another.
        activity.codeEditText.startAnimation(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

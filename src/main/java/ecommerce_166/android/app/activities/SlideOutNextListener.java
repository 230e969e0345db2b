/*
 * When the animation it listens to ends, starts four animations at once in PreviewActivity: the
 * three passed in on the two bottom images and on topViewTwo, and the activity's
 * firstStepAnimation on scalableText.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;

/**
 * The small images zoom out together, then the step texts begin.
 */
class SlideOutNextListener implements Animation.AnimationListener {

    final PreviewActivity activity;
    final android.view.animation.Animation second;
    final android.view.animation.Animation first;
    final android.view.animation.Animation third;

    /**
     * The parameters come in the order second, first, third, so a caller must match that order,
     * not the order in which they are used below.
     */
    SlideOutNextListener(PreviewActivity activity, android.view.animation.Animation second, android.view.animation.Animation first, android.view.animation.Animation third) {
        this.activity = activity;
        this.second = second;
        this.first = first;
        this.third = third;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomImageOne.startAnimation(first);
        activity.bottomImageTwo.startAnimation(second);
        activity.topViewTwo.startAnimation(third);
        activity.scalableText.startAnimation(activity.firstStepAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

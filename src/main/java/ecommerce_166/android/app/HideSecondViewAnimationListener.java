/*
 * Animation listener that sets the activity's second view to GONE once its animation ends, so the
 * view stops taking space in the layout; the start and repeat callbacks do nothing.
 */
package ecommerce_166.android.app;

import android.view.View;
import android.view.animation.Animation;

class HideSecondViewAnimationListener implements Animation.AnimationListener {
    final MainMenuTypeThree activity;

    HideSecondViewAnimationListener(MainMenuTypeThree mainMenuTypeThree) {
        this.activity = mainMenuTypeThree;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.secondView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

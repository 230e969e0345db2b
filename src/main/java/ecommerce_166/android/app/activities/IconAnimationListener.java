/*
 * When the icon's pop-in ends, an AnimateViewRunnable built with this listener is posted to a
 * Handler. The next step therefore runs on a later pass of the looper, not inside the animation
 * callback.
 */
package ecommerce_166.android.app.activities;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Once the icon has popped in, the logo shrinks (AnimateViewRunnable) on the next frame.
 */
class IconAnimationListener implements Animation.AnimationListener {

    final ThirdStepListener parent;

    IconAnimationListener(ThirdStepListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // new Handler() binds to the calling thread's looper, which here is the thread that
        // delivers the animation callback.
        new Handler().post(new AnimateViewRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

/*
 * Starts the intro's looping stage once the logo's shrink ends. It reaches the preview screen
 * through its owner chain, then sets that screen's pulse animation and horizontal offset before
 * starting the sway animations and the text.
 */
package ecommerce_166.android.app.activities;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * With the logo shrunk, the intro settles: the icon pulses, the small images sway without end,
 * and the text lines slide in.
 */
class ScaleAnimationListener implements Animation.AnimationListener {

    final AnimateViewRunnable owner;

    ScaleAnimationListener(AnimateViewRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PreviewActivity host = owner.owner.parent.host;
        // The icon grows by a tenth about its centre and back again, 600 ms each way, without end.
        host.pulseAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        host.pulseAnimation.setDuration(600);
        host.pulseAnimation.setRepeatCount(Animation.INFINITE);
        host.pulseAnimation.setRepeatMode(Animation.REVERSE);
        host.iconSix.startAnimation(host.pulseAnimation);
        // A quarter of the screen width, set before the sway animations are built: a
        // 1080-pixel-wide screen gives 270.
        host.offsetX = host.getResources().getDisplayMetrics().widthPixels / 4f;
        host.bottomImageOne.startAnimation(host.createWobbleAnimation());
        host.bottomImageTwo.startAnimation(host.createDriftAnimation());
        host.topViewTwo.startAnimation(host.createShiftAnimation());
        host.runTextAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

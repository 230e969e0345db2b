/*
 * When the animation it listens to ends, shows PreviewActivity's topViewIcon with a zoom animation
 * and hands the end of that animation to IconAnimationListener.
 */
package ecommerce_166.android.app.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import ecommerce_166.android.app.R;

/**
 * After the last step the icon pops in; IconAnimationListener takes over from there.
 */
class ThirdStepListener implements Animation.AnimationListener {

    final PreviewActivity host;

    ThirdStepListener(PreviewActivity host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A new zoom animation is loaded each time, so its listener is not shared with other users
        // of R.anim.zoom.
        Animation pop = AnimationUtils.loadAnimation(host, R.anim.zoom);
        pop.setAnimationListener(new IconAnimationListener(this));
        // Made visible first, so the zoom plays on a shown view.
        host.topViewIcon.setVisibility(View.VISIBLE);
        host.topViewIcon.startAnimation(pop);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

/*
 * Supplies the hide step for the live-stream screen's animation helper: it reveals the empty view
 * and fades out the loading view before setting it to gone.
 */
package ecommerce_166.android.app.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ecommerce_166.android.app.R;

class HideAnimationCallback extends LiveStreamingActivity.AnimationHelper {

        final  LiveStreamingActivity.ProductListAdapter owner;

        HideAnimationCallback(LiveStreamingActivity.ProductListAdapter owner, Context context) {
            // AnimationHelper is an inner class of LiveStreamingActivity, so its constructor needs
            // an enclosing activity instance, and the qualified super call supplies owner.activity
            // for it.
            owner.activity.super(context);
            this.owner = owner;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void hide() {
            owner.activity.emptyView.setVisibility(View.VISIBLE);
            Animation hideAnimation = AnimationUtils.loadAnimation(owner.activity.getApplicationContext(), R.anim.fading_out);
            // Overrides the duration from the animation resource to 200 milliseconds.
            hideAnimation.setDuration(200);
            owner.activity.loadingView.startAnimation(hideAnimation);
            owner.activity.loadingView.setVisibility(View.GONE);

        }
    }

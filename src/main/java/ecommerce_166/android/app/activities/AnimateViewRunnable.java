/*
 * Shows iconSix and starts on animatedView a scale animation built by createScaleAnimation(200),
 * reaching the host through owner.parent, with a ScaleAnimationListener wrapping this runnable
 * receiving its events.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class AnimateViewRunnable implements Runnable
{
	final IconAnimationListener owner;

	AnimateViewRunnable(IconAnimationListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.parent.host.iconSix.setVisibility(View.VISIBLE);
		owner.parent.host.scaleAnimation = owner.parent.host.createScaleAnimation(200);
		owner.parent.host.animatedView.startAnimation(owner.parent.host.scaleAnimation);
		owner.parent.host.scaleAnimation.setAnimationListener(new ScaleAnimationListener(this));
	}
}

/*
 * RxJava Observer of String values bound to a LiveStreamingActivity, with every callback body
 * empty, so subscription, items, errors and completion are all ignored.
 */
package ecommerce_166.android.app.activities;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class LiveStreamingObserver implements Observer<String>
{
	final LiveStreamingActivity activity;

	LiveStreamingObserver(LiveStreamingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSubscribe(Disposable d) {}

	@Override
	public void onNext(String s) {}

	@Override
	public void onError(Throwable e) {}

	@Override
	public void onComplete() {}
}

/*
 * Watches an API call started from the splash screen. A result or an error clears the global
 * limespotApiCallRunning flag, and a result also sends a local broadcast.
 */
package ecommerce_166.android.app.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import privaza.android.baselib.common.AppGlobals;

class SplashLimespotBroadcastObserver implements Observer<Bundle> {

    final SplashActivity activity;

    /**
     * Completion alone leaves the running flag unchanged.
     */
    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable th) {
        AppGlobals.Flags.limespotApiCallRunning = false;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    SplashLimespotBroadcastObserver(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onNext(Bundle bundle) {
        AppGlobals.Flags.limespotApiCallRunning = false;
        // The local broadcast stays inside the app process and reaches receivers registered for
        // the action "limespot_apicall_broadcast".
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("limespot_apicall_broadcast"));
    }
}

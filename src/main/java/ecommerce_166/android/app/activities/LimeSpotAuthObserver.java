/*
 * Receives the LimeSpot authentication reply. On success it stores the token in AppGlobals and the
 * absolute expiry time in the activity's preferences. It clears the in-progress flag on both
 * success and error.
 */
package ecommerce_166.android.app.activities;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;

/**
 * Keeps the LimeSpot token and when it expires (in ms); either way the auth is no longer running.
 */
class LimeSpotAuthObserver implements Observer<JSONObject> {

    final BaseActivity activity;

    LimeSpotAuthObserver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(JSONObject auth) {
        AppGlobals.LimeSpot.token = auth.optString("token");
        activity.basePreferences.edit().putLong("LIMESPOTEXPIRE_DATE",
                System.currentTimeMillis() + auth.optLong("expires_in") * 1000).apply();
        AppGlobals.LimeSpot.authInProgress = false;
    }

    @Override
    public void onError(Throwable e) {
        // The flag is cleared here too, so a later attempt can start after a failure; the stored
        // token is left as it was.
        AppGlobals.LimeSpot.authInProgress = false;
    }

    @Override
    public void onComplete() {
    }
}

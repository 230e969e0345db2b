/*
 * Handler for a deferred app link fetch; its callback body is empty, so any fetched link data is
 * dropped.
 */
package ecommerce_166.android.app.activities;

import com.facebook.applinks.AppLinkData;

class SplashAppLinkListener implements AppLinkData.CompletionHandler {

    final SplashActivity activity;

    SplashAppLinkListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
    }
}

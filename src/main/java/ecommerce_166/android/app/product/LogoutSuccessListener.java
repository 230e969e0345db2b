/*
 * Runs after the user acknowledges the session-expired message that follows a password change. It
 * logs the event and asks MyProfileFragment to perform action 23, with the my-profile source
 * screen in the bundle. When the first feature is the login screen and the app is not a preview
 * build, it also finishes the activity and starts SplashActivity.
 */
package ecommerce_166.android.app.product;

import android.content.Intent;
import android.os.Bundle;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.activities.SplashActivity;
import ecommerce_166.android.app.analytics.AnalyticsTracker;

import privaza.android.baselib.callbacks.SuccessCallback;
import privaza.android.baselib.common.AppGlobals;

class LogoutSuccessListener implements SuccessCallback {
    final PasswordUpdateCallback owner;

    LogoutSuccessListener(PasswordUpdateCallback callback) {
        owner = callback;
    }

    @Override
    public void onSuccess()
    {
        AnalyticsTracker.log("Base-logout-setOnClickListener");
        Bundle bundle = new Bundle();
        bundle.putString(owner.owner.getString(R.string.tag_analytics_macro_source_screen),owner.owner.getString(R.string.tag_source_screen_my_profile));
        owner.owner.performAction(23,bundle);
        // The size check keeps get(0) from running on an empty feature list.
        if(AppGlobals.features.size()>0 && (AppGlobals.features.get(0)).getId().equals("loginscreen")&&!AppGlobals.appData.isIs_preview_app()){
            owner.owner.activity.finish();
            Intent launchLogin = new Intent(owner.owner.activity,SplashActivity.class);
            owner.owner.startActivity(launchLogin);
        }
    }
}

/*
 * Runs once per process before any screen: refreshes the stored config through AppHelper, then
 * publishes the AppConfig singleton in AppGlobals, initializes the storefront SDK and copies the
 * tracking endpoint and token from string resources into AppGlobals.TrackingConfig.
 */
package ecommerce_166.android.app;

import android.app.Application;

import ecommerce.plobalapps.shopify.common.SDKUtility;
import ecommerce_166.android.app.helpers.AppHelper;
import ecommerce_166.android.app.utils.AppConfig;

import privaza.android.baselib.common.AppGlobals;

/**
 * Sets up what the screens read before the first one starts: the stored app config in AppGlobals,
 * the storefront settings and where tracked events go.
 */
public class ShopApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AppHelper(this).refreshAppConfig();
        AppGlobals.appConfig = AppConfig.getInstance(this);
        SDKUtility.init(this);
        AppGlobals.TrackingConfig.baseUrl = getString(R.string.tracking_base_url);
        AppGlobals.TrackingConfig.token = getString(R.string.tracking_token);
    }
}

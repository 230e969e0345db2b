package ecommerce_166.android.app;

import android.app.Application;

import ecommerce_166.android.app.helpers.AppHelper;

/**
 * Sets up what the screens read before the first one starts: the stored app config in AppGlobals.
 */
public class ShopApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AppHelper(this).refreshAppConfig();
    }
}

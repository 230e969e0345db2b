package privaza.android.baselib.common;

import android.content.Context;
import android.os.Bundle;

import ecommerce.plobalapps.shopify.service.tracking.EventTracker;

import io.reactivex.schedulers.Schedulers;

import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ThemeModel;

/**
 * Reports what the user does with products to the event tracking service; holds the side menu's
 * theme once loaded.
 */
public class AppConfig {

    private ThemeModel menuThemeModel;

    private static AppConfig instance;

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** A "Shared Product" event for the product, shared from the source screen. */
    public void logShareEvent(Context context, ProductModel product, String source) {
        Bundle args = new Bundle();
        args.putString("ACTIVTY_LOG", "Shared Product");
        args.putString("SOURCE", source);
        args.putParcelable("OBJECT", product);
        new EventTracker(context, args).buildEventRequest().subscribeOn(Schedulers.io())
                .subscribe(sent -> { }, failed -> { });
    }

    public ThemeModel getMenuThemeModel() { return menuThemeModel; }
    public void setMenuThemeModel(ThemeModel menuThemeModel) { this.menuThemeModel = menuThemeModel; }
}

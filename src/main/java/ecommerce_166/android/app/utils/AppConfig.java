/*
 * Each getter reads the stored app config again on every call, and toWebUrl resolves links with
 * OkHttp's HttpUrl against app_api_url. Tracking events are fired on RxJava's io scheduler and the
 * caller does not wait for them. getInstance builds a new object on every call, so a menu theme
 * set on one instance is seen only through that same instance.
 */
package ecommerce_166.android.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import ecommerce.plobalapps.shopify.service.tracking.EventTracker;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.AppHelper;

import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;

import org.json.JSONObject;

import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ThemeModel;

/**
 * The app's look and links as its stored config sets them: the theme colour (the header colour)
 * and web addresses, which may be given relative to the app's server; and it reports what the user
 * does with products to the event tracking service. The app's one (AppGlobals.appConfig) keeps the
 * side menu's theme once loaded.
 */
public class AppConfig {

    private final Context context;
    private ThemeModel menuThemeModel;

    private AppConfig(Context context) {
        // Holding the application context instead of an Activity keeps this object from keeping a
        // screen alive.
        this.context = context.getApplicationContext();
    }

    public static AppConfig getInstance(Context context) {
        // This is not a singleton: every call returns a fresh AppConfig whose menu theme is null.
        return new AppConfig(context);
    }

    /** The config's header colour; the app's primary colour without one. */
    public int getThemeColor() {
        JSONObject app = new AppHelper(context).getAppConfig();
        JSONObject theme = app == null ? null : app.optJSONObject("theme_json");
        try {
            // A missing config or theme leaves theme null. That null, a missing "header_color" key
            // and a colour text that Color.parseColor rejects all fall into the catch. For
            // example, "#1A2B3C" parses to the opaque colour 0xFF1A2B3C.
            return Color.parseColor(theme.getString("header_color"));
        } catch (Exception e) {
            return ContextCompat.getColor(context, R.color.colorPrimary);
        }
    }

    /** The link as a web address: a full address stays, a path is taken on the app's server. */
    public String toWebUrl(String link) {
        // A path without a leading slash is resolved under the base's last directory, one with a
        // slash starts at the server's root, and a full address replaces the base. A null link
        // fails on trim, and an unresolvable link makes resolve return null, so toString throws.
        return HttpUrl.get(context.getString(R.string.app_api_url)).resolve(link.trim()).toString();
    }

    /** A "Shared Product" event for the product, shared from the source screen. */
    public void logShareEvent(Context context, ProductModel product, String source) {
        Bundle args = new Bundle();
        // The bundle keys are kept exactly as spelled here, including "ACTIVTY_LOG".
        args.putString("ACTIVTY_LOG", "Shared Product");
        args.putString("SOURCE", source);
        args.putParcelable("OBJECT", product);
        // The tracker gets the context parameter, not the stored application context. Both
        // subscribe handlers are empty, so a failed send is dropped without notice.
        new EventTracker(context, args).buildEventRequest().subscribeOn(Schedulers.io())
                .subscribe(sent -> { }, failed -> { });
    }

    public ThemeModel getMenuThemeModel() { return menuThemeModel; }
    public void setMenuThemeModel(ThemeModel menuThemeModel) { this.menuThemeModel = menuThemeModel; }
}

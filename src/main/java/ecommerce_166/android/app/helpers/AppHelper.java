/*
 * Reads the stored app configuration JSON, turns it into the shared AppGlobals state, and answers
 * theme, feature and layout questions from the same JSON. Every reader starts from getAppConfig,
 * which re-parses the preferences string on each call and yields null when nothing usable is
 * stored, so callers fall back to defaults or empty values. refreshAppConfig copies the config
 * into AppGlobals, then mirrors settings and integrations into preferences; syncInBackground runs
 * it on a new thread. Other methods format prices, log events and read device details.
 */
package ecommerce_166.android.app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.AppData;
import privaza.android.baselib.model.FeatureModel;
import privaza.android.baselib.model.ProductListingConfig;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.SettingsModel;

/**
 * Reads the app config that the start screen stores, and the device's details, for the screens.
 */
public class AppHelper {

    private final Context context;
    /**
     * The preferences file named after the package, the same one BaseFragment.savePreference and
     * PreferenceHelper use.
     */
    private final SharedPreferences preferences;

    public AppHelper(Context context) {
        // Holding the application context keeps a helper made from an activity from keeping that
        // activity alive.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The push token that the messaging service left in preferences; empty without one. */
    public String getPushToken() {
        return preferences.getString("push_token", "");
    }

    public String getDeviceId() {
        // Settings.Secure.ANDROID_ID, read fresh on each call.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void syncInBackground() {
        // Each call starts a new thread, so AppGlobals is then written off the main thread, and
        // nothing here waits for it to finish.
        new Thread(this::refreshAppConfig).start();
    }

    /** The stored config's "app" object, or null while none is stored. */
    public JSONObject getAppConfig() {
        String stored = preferences.getString(context.getString(R.string.review_client_details), "");
        try {
            // Missing text, text that is not JSON, and JSON without an "app" object all end in
            // null, the last two through the catch.
            return TextUtils.isEmpty(stored) ? null : new JSONObject(stored).getJSONObject("app");
        } catch (Exception e) {
            return null;
        }
    }

    /** Fills AppGlobals from the stored config. */
    public void refreshAppConfig() {
        JSONObject app = getAppConfig();
        if (app == null) {
            return;
        }
        AppData data = new Gson().fromJson(app.toString(), AppData.class);
        // The preview and free-trial flags are kept from the current AppGlobals.appData, not taken
        // from the stored JSON. An empty customer account also keeps the current one.
        data.setIs_preview_app(AppGlobals.appData.isIs_preview_app());
        data.setIs_free_trial_expired(AppGlobals.appData.isIs_free_trial_expired());
        if (TextUtils.isEmpty(data.getCustomer_account())) {
            data.setCustomer_account(AppGlobals.appData.getCustomer_account());
        }
        AppGlobals.appData = data;
        // A missing "features" key parses as an empty array, so the list is empty rather than
        // null.
        AppGlobals.features = new ArrayList<>(Arrays.asList(
                new Gson().fromJson(app.optString("features", "[]"), FeatureModel[].class)));
        JSONObject integrations = app.optJSONObject("integrations");
        // The flag is true only when "integrations" exists and holds a true boolean entry; a
        // missing key reads as false.
        AppGlobals.LimeSpot.enabled = integrations != null && integrations.optBoolean("limespot");
        JSONObject settings = app.optJSONObject("settings");
        // Without a "settings" object a default SettingsModel is used, so AppGlobals.settings is
        // never null after this line.
        AppGlobals.settings = settings == null ? new SettingsModel() : new Gson().fromJson(settings.toString(), SettingsModel.class);
        AppGlobals.LanguageSettings.enabled = AppGlobals.settings.isLanguageTranslationEnabled();
        JSONObject listing = app.optJSONObject("product_listing");
        // productListingConfig is set to null when the config has no "product_listing" object.
        AppGlobals.productListingConfig = listing == null ? null : new ProductListingConfig(listing);
        // Runs last, after AppGlobals is filled, and either argument may be null.
        storeSettings(settings, integrations);
    }

    /**
     * Keeps the app's settings in preferences under their names (true and false as booleans), and
     * each integration's settings under "integrations" + its name + the setting's name.
     */
    private void storeSettings(JSONObject settings, JSONObject integrations) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null object gives a null iterator, which the loop condition treats as empty.
        for (Iterator<String> it = settings == null ? null : settings.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            Object value = settings.opt(key);
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                // Numbers and other values are kept as text, so 5 is stored as "5" and a JSON null
                // becomes "null".
                editor.putString(key, String.valueOf(value));
            }
        }
        for (Iterator<String> it = integrations == null ? null : integrations.keys(); it != null && it.hasNext(); ) {
            String name = it.next();
            JSONObject integration = integrations.optJSONObject(name);
            for (Iterator<String> keys = integration == null ? null : integration.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                // Example: with integration name x and setting key y, the key is the integrations
                // prefix followed directly by xy, with no separator. Values are always stored as
                // strings.
                editor.putString(context.getString(R.string.integrations) + name + key, integration.optString(key));
            }
        }
        // apply updates the in-memory preferences now and writes them to disk asynchronously.
        editor.apply();
    }

    private JSONObject theme() {
        JSONObject app = getAppConfig();
        JSONObject theme = app == null ? null : app.optJSONObject("theme_json");
        // Never returns null, so the colour getters always have an object to read their defaults
        // from.
        return theme == null ? new JSONObject() : theme;
    }

    public int getHeaderColor() {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, including a
        // theme value that is present but malformed.
        return Color.parseColor(theme().optString("header_color", "#283593"));
    }

    public int getTextColor() {
        return Color.parseColor(theme().optString("text_color", "#FFFFFF"));
    }

    /** The colour of the icons on the header: the theme's text colour. */
    public int getTintColor() {
        return getTextColor();
    }

    /** The theme's numbered colour ("colors" by number) as "#RRGGBB"; empty when it has none. */
    public String getColorHex(int number) {
        JSONObject colors = theme().optJSONObject("colors");
        // Numbers are looked up as string keys, so 3 reads colors["3"]; a missing entry also gives
        // an empty string.
        return colors == null ? "" : colors.optString(String.valueOf(number));
    }

    /** Shows the product's title in the customer's language when translation is on and it has one. */
    public void applyProductTitle(ProductModel product, TextView titleView) {
        // When translation is off or there is no translated title, the view is left as it is.
        // Otherwise the title is parsed as HTML.
        if (AppGlobals.settings.isLanguageTranslationEnabled() && !TextUtils.isEmpty(product.product_selected_lang_title)) {
            titleView.setText(Html.fromHtml(product.product_selected_lang_title));
        }
    }

    public String formatPrice(String price) {
        // Example: "12.5" gives "12.50", and Locale.US keeps the point as the separator.
        // Non-numeric text throws NumberFormatException and null throws NullPointerException.
        return String.format(Locale.US, "%.2f", Float.parseFloat(price));
    }

    /** A percentage, rounded to a whole number. */
    public String formatDiscount(String discount) {
        // Math.round rounds halves up, so "12.5" gives "13" and "12.4" gives "12". Non-numeric
        // text throws.
        return String.valueOf(Math.round(Float.parseFloat(discount)));
    }

    public void trackEvent(Map<String, Object> params, JSONObject attributes) {
        AnalyticsTracker.log("event " + attributes + " " + params);
    }

    public void trackScreen(Map<String, Object> params, JSONObject attributes) {
        AnalyticsTracker.log("screen " + attributes + " " + params);
    }

    public void trackFacebookEvent(String event, double value, Bundle params) {
        AppEventsLogger.newLogger(context).logEvent(event, value, params);
    }

    /** The config's default layout of a feature type ("default_layouts" by type); empty without one. */
    public JSONObject getDefaultLayoutConfig(String type) {
        JSONObject app = getAppConfig();
        JSONObject layouts = app == null ? null : app.optJSONObject("default_layouts");
        JSONObject layout = layouts == null ? null : layouts.optJSONObject(type);
        // Returns an empty object instead of null when the config, "default_layouts" or the type's
        // entry is missing.
        return layout == null ? new JSONObject() : layout;
    }

    /** The config's feature with this id, as JSON text; empty when there is none. */
    public String getFeatureJson(String featureId) {
        JSONObject app = getAppConfig();
        JSONArray features = app == null ? null : app.optJSONArray("features");
        // Stops at the first feature whose "feature_id" matches. Entries that are not objects are
        // skipped, and a feature without an id compares as empty text.
        for (int i = 0; features != null && i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            if (feature != null && feature.optString("feature_id").equals(featureId)) {
                return feature.toString();
            }
        }
        // BaseFragment.featureJson relies on this empty string failing to parse, which makes it
        // fall back to an empty object.
        return "";
    }
}

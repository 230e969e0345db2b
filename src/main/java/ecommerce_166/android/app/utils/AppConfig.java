package ecommerce_166.android.app.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.AppHelper;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * The app's look and links as its stored config sets them: the theme colour (the header colour)
 * and web addresses, which may be given relative to the app's server.
 */
public class AppConfig {

    private final Context context;

    private AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    /** The config's header colour; the app's primary colour without one. */
    public int getThemeColor() {
        JSONObject app = new AppHelper(context).getAppConfig();
        JSONObject theme = app == null ? null : app.optJSONObject("theme_json");
        try {
            return Color.parseColor(theme.getString("header_color"));
        } catch (Exception e) {
            return ContextCompat.getColor(context, R.color.colorPrimary);
        }
    }

    /** The link as a web address: a full address stays, a path is taken on the app's server. */
    public String toWebUrl(String link) {
        return HttpUrl.get(context.getString(R.string.app_api_url)).resolve(link.trim()).toString();
    }
}

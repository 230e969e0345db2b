/*
 * Builds a new AppHelper on each colour call, so the current header and text colours are read
 * every time; the feature ids are taken but not used.
 */
package privaza.android.baselib.utils;

import android.content.Context;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The menu's colours of a feature, from the app's theme (theme_json): a selected feature and the
 * badges take the header colour, a badge's text the theme's text colour; the others are grey.
 * Every feature has the same colours.
 */
public class StyleHelper {

    private static StyleHelper instance;
    private final Context context;

    private StyleHelper(Context context) {
        this.context = context;
    }

    public static synchronized StyleHelper getInstance(Context context) {
        // Compared with the context as given, not its application context, so a call with another
        // context replaces the instance.
        if (instance == null || instance.context != context) {
            instance = new StyleHelper(context);
        }
        return instance;
    }

    /** The icon of the feature at this position; empty without one. */
    public String getIconUrl(JSONArray features, int position) {
        // optJSONObject gives null for a position out of range or an entry that is not an object,
        // and optString gives an empty string for a missing icon_path.
        JSONObject feature = features.optJSONObject(position);
        return feature == null ? "" : feature.optString("icon_path");
    }

    public int getSelectedColor(String featureId) {
        return new AppHelper(context).getHeaderColor();
    }

    public int getDefaultColor(String featureId) {
        return context.getResources().getColor(R.color.menu_7_icon_color);
    }

    public int getBadgeColor(String featureId) {
        return getSelectedColor(featureId);
    }

    public int getBadgeTextColor(String featureId) {
        return new AppHelper(context).getTextColor();
    }
}

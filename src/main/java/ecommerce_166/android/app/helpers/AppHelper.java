package ecommerce_166.android.app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import ecommerce_166.android.app.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.AppData;
import privaza.android.baselib.model.FeatureModel;

/**
 * Reads the app config that the start screen stores, and the device's details, for the screens.
 */
public class AppHelper {

    private final Context context;
    private final SharedPreferences preferences;

    public AppHelper(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The push token that the messaging service left in preferences; empty without one. */
    public String getPushToken() {
        return preferences.getString("push_token", "");
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void syncInBackground() {
        new Thread(this::refreshAppConfig).start();
    }

    /** The stored config's "app" object, or null while none is stored. */
    public JSONObject getAppConfig() {
        String stored = preferences.getString(context.getString(R.string.review_client_details), "");
        try {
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
        data.setIs_preview_app(AppGlobals.appData.isIs_preview_app());
        data.setIs_free_trial_expired(AppGlobals.appData.isIs_free_trial_expired());
        if (TextUtils.isEmpty(data.getCustomer_account())) {
            data.setCustomer_account(AppGlobals.appData.getCustomer_account());
        }
        AppGlobals.appData = data;
        AppGlobals.features = new ArrayList<>(Arrays.asList(
                new Gson().fromJson(app.optString("features", "[]"), FeatureModel[].class)));
        JSONObject integrations = app.optJSONObject("integrations");
        AppGlobals.LimeSpot.enabled = integrations != null && integrations.optBoolean("limespot");
    }

    /** The config's feature with this id, as JSON text; empty when there is none. */
    public String getFeatureJson(String featureId) {
        JSONObject app = getAppConfig();
        JSONArray features = app == null ? null : app.optJSONArray("features");
        for (int i = 0; features != null && i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            if (feature != null && feature.optString("feature_id").equals(featureId)) {
                return feature.toString();
            }
        }
        return "";
    }
}

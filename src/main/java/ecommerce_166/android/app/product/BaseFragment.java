/*
 * Base for the product pages. On attach it caches its BaseActivity host, an AppHelper, a
 * ConnectionChecker and the current AppGlobals.settings, and its helpers forward messages, dialogs
 * and requests to that host. featureId and featureJson look up this page's entry in the stored app
 * config from the fragment arguments. Everything here assumes onAttach has run.
 */
package ecommerce_166.android.app.product;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ecommerce_166.android.app.activities.BaseActivity;
import ecommerce_166.android.app.analytics.AnalyticsTracker;
import ecommerce_166.android.app.helpers.AppHelper;
import ecommerce_166.android.app.helpers.ConnectionChecker;

import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.callbacks.SuccessCallback;
import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.SettingsModel;

/**
 * A feature page inside a BaseActivity, which sends its requests to the request service.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity activity;
    protected AppHelper appHelper;
    protected ConnectionChecker networkMonitor;
    protected SettingsModel settings;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other context throws ClassCastException here.
        activity = (BaseActivity) context;
        appHelper = new AppHelper(context);
        networkMonitor = new ConnectionChecker(context);
        // This is a snapshot: if AppGlobals.settings is later replaced, this field keeps the old
        // object.
        settings = AppGlobals.settings;
    }

    /** The argument "app_feature_id": the id of this page's feature; empty without one. */
    protected String featureId() {
        return getArguments() == null ? "" : getArguments().getString("app_feature_id", "");
    }

    /** This page's feature in the app config; empty without one. */
    protected JSONObject featureJson() {
        try {
            // With no matching feature, getFeatureJson returns an empty string, which new
            // JSONObject rejects, so the catch returns an empty object.
            return new JSONObject(new AppHelper(activity).getFeatureJson(featureId()));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Sends the request to the host's service; no reply is awaited. */
    public void performAction(int action, Bundle bundle) {
        activity.sendRequest(action, bundle);
    }

    public void showMessage(String message) {
        activity.showMessage(message);
    }

    public void savePreference(String key, boolean value) {
        // Writes to the preferences file named after the package, the one AppHelper reads.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessageDialog(String message, boolean cancelable, SuccessCallback callback) {
        // The SuccessCallback is adapted with a method reference, and a null callback is passed on
        // as null.
        activity.showMessageDialog(message, cancelable, callback == null ? null : callback::onSuccess);
    }

    public void logEvent(String event, String value) {
        AnalyticsTracker.log(event + ": " + value);
    }
}

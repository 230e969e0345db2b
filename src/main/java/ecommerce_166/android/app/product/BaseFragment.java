package ecommerce_166.android.app.product;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ecommerce_166.android.app.activities.BaseActivity;
import ecommerce_166.android.app.analytics.AnalyticsTracker;
import ecommerce_166.android.app.helpers.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.callbacks.SuccessCallback;

/**
 * A feature page inside a BaseActivity, which sends its requests to the request service.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    /** The argument "app_feature_id": the id of this page's feature; empty without one. */
    protected String featureId() {
        return getArguments() == null ? "" : getArguments().getString("app_feature_id", "");
    }

    /** This page's feature in the app config; empty without one. */
    protected JSONObject featureJson() {
        try {
            return new JSONObject(new AppHelper(activity).getFeatureJson(featureId()));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Sends the request to the host's service; no reply is awaited. */
    public void performAction(int action, Bundle bundle) {
        activity.sendRequest(action, bundle);
    }

    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessageDialog(String message, boolean cancelable, SuccessCallback callback) {
        activity.showMessageDialog(message, cancelable, callback == null ? null : callback::onSuccess);
    }

    public void logEvent(String event, String value) {
        AnalyticsTracker.log(event + ": " + value);
    }
}

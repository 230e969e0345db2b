/*
 * Decides what a tap on a feature row does, using the row's feature JSON and the adapter's
 * context, which must be a MainMenuTypeThree. The login feature branches on whether UserBasicInfo
 * holds a user id. Every other feature id goes to the host's showPage.
 */
package ecommerce_166.android.app.adapters;

import android.text.TextUtils;
import android.view.View;

import ecommerce_166.android.app.MainMenuTypeThree;
import ecommerce_166.android.app.R;

import org.json.JSONObject;

import privaza.android.baselib.model.UserBasicInfo;

/**
 * A feature row's tap: the login entry, while signed in, asks whether to log out, else opens the
 * login screen as the drawer's LOGIN label does; any other entry shows its page.
 */
class FeatureListItemClickListener implements View.OnClickListener {
    final FeatureListAdapter adapter;
    final JSONObject feature;

    FeatureListItemClickListener(FeatureListAdapter adapter, JSONObject feature) {
        this.adapter = adapter;
        this.feature = feature;
    }

    @Override
    public void onClick(View view) {
        String featureId = feature.optString("feature_id");
        // The login id is tested twice. With a non-empty user id the tap offers logout; with an
        // empty one it falls through to the next branch.
        if (featureId.equals(adapter.context.getString(R.string.config_login)) && !TextUtils.isEmpty(UserBasicInfo.getPlobalUserId())) {
            adapter.showLogoutDialog();
        } else if (featureId.equals(adapter.context.getString(R.string.config_login))) {
            ((MainMenuTypeThree) adapter.context).findViewById(R.id.login_button_text).performClick();
        } else {
            ((MainMenuTypeThree) adapter.context).showPage(featureId);
        }
    }
}

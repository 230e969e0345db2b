/*
 * A page that reads its feature JSON once, shows the feature's message in a plain TextView and
 * also builds an AlertDialog titled with the feature name over the same message. The dialog is
 * created in onCreateView, shown in onResume and dismissed in onPause, so it comes back every time
 * the page returns to the foreground.
 */
package ecommerce_166.android.app.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ecommerce_166.android.app.R;

import org.json.JSONObject;

/**
 * A page that shows its feature's (argument "app_feature_id") message, and while the page is
 * shown (resumed) its title and message in a dialog, which its button closes.
 */
public class DialogHostFragment extends BaseFragment {

    AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // optString gives an empty string for absent keys, so a feature without a name or message
        // yields an empty title or text instead of failing.
        JSONObject feature = featureJson();
        dialog = new AlertDialog.Builder(activity).setTitle(feature.optString("feature_name")).setMessage(feature.optString("message"))
                .setPositiveButton(R.string.ok, new DismissClickListener(this)).create();
        TextView message = new TextView(activity);
        message.setText(feature.optString("message"));
        return message;
    }

    @Override
    public void onResume() {
        super.onResume();
        dialog.show();
    }

    @Override
    public void onPause() {
        // Dismissed before super.onPause, so the dialog window doesn't outlive the visible page.
        dialog.dismiss();
        super.onPause();
    }
}

/*
 * A page that builds a TextInputLayout per integration parsed from the feature's "integrations"
 * array, with each input watched by an IntegrationTextWatcher given the field and its model.
 * save() checks required integrations by their model values and marks each empty one on its field.
 * Only when all of them pass does it write every value through activity.savePreference.
 * integrations and fields are filled in the same loop, so index i names the same integration in
 * both.
 */
package ecommerce_166.android.app.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import ecommerce_166.android.app.R;
import java.util.ArrayList;
import java.util.Arrays;

import privaza.android.baselib.model.IntegrationsModel;

/**
 * The integrations page (argument "app_feature_id"): a field per integration of its feature, its
 * value kept in the integration as typed. Save marks each required one left empty; else it stores
 * the values in the app's preferences, under the integrations' ids.
 */
public class IntegrationsFragment extends BaseFragment {

    final ArrayList<IntegrationsModel> integrations = new ArrayList<>();
    final ArrayList<TextInputLayout> fields = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        // A missing key falls back to "[]", which gives no fields but still shows the save button.
        integrations.addAll(Arrays.asList(new Gson().fromJson(featureJson().optString("integrations", "[]"), IntegrationsModel[].class)));
        for (IntegrationsModel integration : integrations) {
            TextInputLayout field = new TextInputLayout(activity);
            TextInputEditText input = new TextInputEditText(field.getContext());
            input.setHint(integration.getTitle());
            input.addTextChangedListener(new IntegrationTextWatcher(this, field, integration));
            field.addView(input);
            page.addView(field);
            fields.add(field);
        }
        Button save = new Button(activity);
        save.setText(R.string.integrations_save);
        save.setOnClickListener(button -> save());
        page.addView(save);
        return page;
    }

    void save() {
        // Every integration is checked before deciding, so all missing required fields are marked
        // at once, not just the first.
        boolean complete = true;
        for (int i = 0; i < integrations.size(); i++) {
            // This checks the model's value, not the input's text, so it depends on the watcher
            // having copied what was typed.
            if (integrations.get(i).isRequired() && TextUtils.isEmpty(integrations.get(i).getValue())) {
                fields.get(i).setError(getString(R.string.integrations_required));
                complete = false;
            }
        }
        if (complete) {
            for (IntegrationsModel integration : integrations) {
                // A null or empty value is stored as the empty string, so a blank optional field
                // still overwrites any value stored before.
                activity.savePreference(integration.getIntegration_id(), TextUtils.isEmpty(integration.getValue()) ? "" : integration.getValue());
            }
            showToast(getString(R.string.integrations_saved));
        }
    }
}

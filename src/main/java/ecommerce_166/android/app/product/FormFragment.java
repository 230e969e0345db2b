/*
 * Builds a form from the feature's "form" JSON, with one EditText per field in field order. On
 * submit, it sends every field as a query parameter of a submitForm fetch, together with the
 * stored code and the form id. FormSubmitObserver takes the reply and is given this fragment both
 * as its host and as its ResultCallback. The inputs list and form.getFields() must stay aligned by
 * index, because submit pairs them by position.
 */
package ecommerce_166.android.app.product;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.PreferenceHelper;

import java.util.ArrayList;

import privaza.android.baselib.callbacks.ResultCallback;
import privaza.android.baselib.model.FormModel;

/**
 * A form page (argument "app_feature_id"): an input per field of its feature's form, sent to the
 * app's server on submit. The server's message (a required field left empty) shows above the
 * fields, or that it failed; a form sent says so. A form without an id has its answer under the answer's first key.
 */
public class FormFragment extends BaseFragment implements ResultCallback {

    FormModel form;
    TextView messageView;
    /**
     * Index i holds the input for form field i.
     */
    final ArrayList<EditText> inputs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form, container, false);
        messageView = view.findViewById(R.id.form_message);
        LinearLayout fields = view.findViewById(R.id.form_fields);
        // The form arrives as a JSON string inside the feature, hence optString and a second
        // parse; a missing key falls back to "{}".
        form = new Gson().fromJson(featureJson().optString("form", "{}"), FormModel.class);
        for (FormModel.Field field : form.getFields()) {
            EditText input = new EditText(activity);
            input.setHint(field.getLabel());
            fields.addView(input);
            inputs.add(input);
        }
        view.findViewById(R.id.form_submit).setOnClickListener(button -> submit());
        return view;
    }

    void submit() {
        // Any earlier message is hidden first, so onFailure can tell whether this submit produced
        // a server message.
        messageView.setVisibility(View.GONE);
        Uri.Builder path = Uri.parse("proxy?func=submitForm").buildUpon()
                .appendQueryParameter("code", new PreferenceHelper().getStoredValue(activity))
                .appendQueryParameter("form_id", String.valueOf(form.getId()));
        // Each value goes under its field's name; Uri.Builder encodes it, and an empty input is
        // sent as an empty value.
        for (int i = 0; i < inputs.size(); i++) {
            path.appendQueryParameter(form.getFields().get(i).getName(), inputs.get(i).getText().toString());
        }
        // The second argument is -1 when the form id is empty and 0 otherwise, which selects how
        // the observer reads the reply.
        activity.fetch(path.build().toString()).subscribe(new FormSubmitObserver(this, TextUtils.isEmpty(form.getId()) ? -1 : 0, form, this));
    }

    void showErrorMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object result) {
        showToast(getString(R.string.form_sent));
    }

    /** The server's message is shown already; a submit that failed otherwise says so. */
    @Override
    public void onFailure(Object error) {
        // The message is visible only if showErrorMessage ran after submit hid it, so a server
        // message is never replaced by the generic one.
        if (messageView.getVisibility() != View.VISIBLE) {
            showErrorMessage(getString(R.string.unexpected_error));
        }
    }
}

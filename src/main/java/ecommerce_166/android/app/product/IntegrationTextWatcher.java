/*
 * Copies each edit of an integration input field into its IntegrationsModel and clears any
 * validation error the field shows. Only onTextChanged acts. The model always receives the field's
 * full current text, not just the changed part.
 */
package ecommerce_166.android.app.product;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

import privaza.android.baselib.model.IntegrationsModel;

class IntegrationTextWatcher implements TextWatcher {
    final IntegrationsFragment owner;
    final TextInputLayout layout;
    final IntegrationsModel integration;

    IntegrationTextWatcher(IntegrationsFragment parent, TextInputLayout inputLayout, IntegrationsModel integrationModel) {
        owner = parent;
        layout = inputLayout;
        integration = integrationModel;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check avoids resetting the layout on every keystroke when no error is shown; once
        // the user types, a visible error disappears.
        if (!TextUtils.isEmpty(layout.getError())) {
            layout.setErrorEnabled(false);
            layout.setError(null);
        }
        integration.setValue(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

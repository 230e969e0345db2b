/*
 * Sends a password recovery request for the typed email and shows the shop's reply as a message.
 * The keyboard action and the reset button get listeners built with this activity. resetPassword
 * checks the input and the connection before calling the shop. The activity itself receives the
 * reply through onSuccess or onFailure.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import ecommerce.plobalapps.shopify.common.LibConstants;

import ecommerce_166.android.app.R;

import okhttp3.FormBody;

import org.json.JSONObject;

import privaza.android.baselib.callbacks.ResultCallback;

/**
 * Asks the shop to send a password reset mail to an email address, and shows its answer.
 */
public class ForgotPasswordActivity extends BaseActivity implements ResultCallback {

    EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        emailField = findViewById(R.id.email_field);
        emailField.setOnEditorActionListener(new ForgotPasswordEditorListener(this));
        findViewById(R.id.reset_button).setOnClickListener(new ForgotPasswordClickListener(this));
    }

    void resetPassword() {
        // The text is trimmed, so an address of only spaces counts as empty and gets the field
        // error instead of a request.
        String email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.enter_email));
        } else if (!connectionChecker.isConnected()) {
            showMessage(getString(R.string.check_internet));
        } else {
            callShop(LibConstants.URL.LOGIN_URL + "recover", new FormBody.Builder().add("email", email).build(), this);
        }
    }

    @Override
    public void onSuccess(Object reply) {
        showMessage(((JSONObject) reply).optString("message"));
    }

    @Override
    public void onFailure(Object error) {
        // The generic failure text is used when the error has no error_msg.
        showMessage(((JSONObject) error).optString("error_msg", getString(R.string.base_url_failure)));
    }
}

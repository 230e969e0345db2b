/*
 * Signs a customer in through a social provider, then looks up the provider's email among the
 * shop's customers. onCreate wires the social, register and forgot-password actions. It also
 * fetches the "login" config on an io thread and hands it to LoginConfigObserver on the main
 * thread. The social answer arrives through LoginSocialCallback, which posts a
 * LoginJsonUpdateRunnable to the UI thread. loginWithSocialProfile then searches customers by
 * email, logs in the first match with Utility and finishes with RESULT_OK.
 */
package ecommerce_166.android.app.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ecommerce.plobalapps.shopify.common.GetConfigHandler;
import ecommerce.plobalapps.shopify.common.LibConstants;
import ecommerce.plobalapps.shopify.common.Utility;

import ecommerce_166.android.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.callbacks.ResultCallback;

import socialsignin.SocialSignIn;

/**
 * Signs a customer in with a social account: the shop must know the account's email. The app's
 * login settings show or hide the verification and phone parts and add notes. Signed in, it
 * returns RESULT_OK.
 */
public class LoginActivity extends BaseActivity {

    /**
     * This dialog is not cancelable; both outcomes of the customer search dismiss it.
     */
    ProgressDialog progressDialog;
    Dialog loginDialog;
    boolean phoneOptionEnabled;
    boolean verificationEnabled;
    /**
     * This must be set before showConfigItems runs.
     */
    ArrayList configItems;
    private final LoginSocialCallback socialCallback = new LoginSocialCallback(this);

    /** The provider's answer, handed to the UI thread. */
    static class LoginSocialCallback implements SocialSignIn.Callback {

        final LoginActivity activity;

        LoginSocialCallback(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSignedIn(String email, JSONObject profile) {
            // The work is posted with runOnUiThread so the follow-up touches views on the UI
            // thread; the email is passed along with the profile.
            activity.runOnUiThread(new LoginJsonUpdateRunnable(this, email, profile));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        findViewById(R.id.social_login).setOnClickListener(v -> signInWithSocialAccount());
        findViewById(R.id.register_link).setOnClickListener(v -> startActivity(new Intent(this, LoginRegisterActivity.class)));
        findViewById(R.id.forgot_password_link).setOnClickListener(v -> startActivity(new Intent(this, ForgotPasswordActivity.class)));
        // The config request runs on an io thread, and results are observed on the main thread so
        // the observer can update views.
        new GetConfigHandler(this, "login", new JSONObject()).sendRequest()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginConfigObserver(this));
    }

    private void signInWithSocialAccount() {
        // The dialog is shown before the provider call, so it is up while the provider works.
        loginDialog = new AlertDialog.Builder(this).setMessage(R.string.social_signing_in).show();
        SocialSignIn.signIn(socialCallback);
    }

    /** The login settings' notes, one line each. */
    void showConfigItems() {
        LinearLayout list = findViewById(R.id.config_items_layout);
        // The layout is cleared first, so a second call replaces the lines instead of adding to
        // them.
        list.removeAllViews();
        for (Object item : configItems) {
            TextView line = new TextView(this);
            line.setText(String.valueOf(item));
            list.addView(line);
        }
    }

    /** Signs in the shop's customer with the profile's email; no such customer, a message. */
    void loginWithSocialProfile(JSONObject profile) {
        // The email goes into a query of the form email:<address>, URL-encoded so that characters
        // like + or @ survive in the query string.
        callShop(LibConstants.URL.SEARCH_CUSTOMER_DETAILS_URL + "?query=" + Uri.encode("email:" + profile.optString("email")),
                null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object reply) {
                        progressDialog.dismiss();
                        JSONArray customers = ((JSONObject) reply).optJSONArray("customers");
                        // A missing or empty customers array means no shop customer has this
                        // email.
                        if (customers == null || customers.length() == 0) {
                            showMessage(getString(R.string.login_failed));
                            return;
                        }
                        // The first customer returned is the one logged in; any further matches
                        // are ignored.
                        Utility.getInstance(LoginActivity.this).login(customers.optJSONObject(0));
                        // RESULT_OK tells the caller the customer is now signed in.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(Object error) {
                        progressDialog.dismiss();
                        showMessage(getString(R.string.base_url_failure));
                    }
                });
    }
}

package ecommerce_166.android.app.activities;

import com.mikelau.croperino.R;

import org.json.JSONObject;

/**
 * Builds a profile from a social login and submits it on the UI side of the callback.
 */
class LoginJsonUpdateRunnable implements Runnable {

    final LoginActivity.LoginSocialCallback callback;
    final String email;
    final JSONObject profile;

    LoginJsonUpdateRunnable(LoginActivity.LoginSocialCallback loginSocialCallback, String str, JSONObject jSONObject) {
        this.callback = loginSocialCallback;
        this.email = str;
        this.profile = jSONObject;
    }

    @Override
    public void run() {
        try {
            // The progress dialog is optional; the login still proceeds without it.
            if (this.callback.this$0.progressDialog != null) {
                this.callback.this$0.progressDialog.setTitle(this.callback.this$0.getResources().getString(R.string.verify_login));
                this.callback.this$0.progressDialog.setMessage(this.callback.this$0.getResources().getString(R.string.please_wait));
                this.callback.this$0.progressDialog.show();
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("email", this.email);
            if (this.profile.has("name")) {
                // The name is split on single spaces, and only the first two parts are kept. "Ann
                // Lee Smith" gives first "Ann", last "Lee". "Ann" gives only first_name.
                String[] split = this.profile.getString("name").split(" ");
                jSONObject.put("first_name", split[0]);
                if (split.length > 1) {
                    jSONObject.put("last_name", split[1]);
                }
            }
            // The login dialog is closed only after the login call has been made. Any exception
            // stops both steps silently.
            this.callback.this$0.loginWithSocialProfile(jSONObject);
            if (this.callback.this$0.loginDialog != null && this.callback.this$0.loginDialog.isShowing()) {
                this.callback.this$0.loginDialog.dismiss();
            }
        } catch (Exception unused) {
        }
    }
}

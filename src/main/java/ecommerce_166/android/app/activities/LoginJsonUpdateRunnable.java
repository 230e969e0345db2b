/*
 * Builds a small JSON profile with the email and first and last name from a social login result.
 * It shows the progress dialog, passes the profile to loginWithSocialProfile and then closes the
 * login dialog if it is still showing.
 */
package ecommerce_166.android.app.activities;

import ecommerce_166.android.app.R;

import org.json.JSONObject;

class LoginJsonUpdateRunnable implements Runnable {

    final LoginActivity.LoginSocialCallback callback;
    final String email;
    final JSONObject profile;

    LoginJsonUpdateRunnable(LoginActivity.LoginSocialCallback callback, String email, JSONObject profile) {
        this.callback = callback;
        this.email = email;
        this.profile = profile;
    }

    @Override
    public void run() {
        // Any exception ends the run silently; a failure before the login call means no login is
        // sent and the login dialog stays open.
        try {
            if (this.callback.activity.progressDialog != null) {
                this.callback.activity.progressDialog.setTitle(this.callback.activity.getResources().getString(R.string.verify_login));
                this.callback.activity.progressDialog.setMessage(this.callback.activity.getResources().getString(R.string.please_wait));
                this.callback.activity.progressDialog.show();
            }
            JSONObject details = new JSONObject();
            details.put("email", this.email);
            if (this.profile.has("name")) {
                // Splits on single spaces. "Ann Lee" gives first Ann and last Lee, "Ann" gives
                // only first_name, and "Ann Marie Lee" gives last_name Marie, because words after
                // the second are dropped.
                String[] split = this.profile.getString("name").split(" ");
                details.put("first_name", split[0]);
                if (split.length > 1) {
                    details.put("last_name", split[1]);
                }
            }
            this.callback.activity.loginWithSocialProfile(details);
            if (this.callback.activity.loginDialog != null && this.callback.activity.loginDialog.isShowing()) {
                this.callback.activity.loginDialog.dismiss();
            }
        } catch (Exception unused) {
        }
    }
}

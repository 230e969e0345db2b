/*
 * Click handler that starts a password reset by calling resetPassword on ForgotPasswordActivity;
 * the tapped view is ignored.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener
{

    final ForgotPasswordActivity activity;
    ForgotPasswordClickListener(ForgotPasswordActivity forgotPasswordActivity){
        this.activity = forgotPasswordActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.resetPassword();
    }
}

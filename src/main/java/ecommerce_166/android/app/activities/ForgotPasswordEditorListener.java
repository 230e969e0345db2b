/*
 * Lets the keyboard's Done key submit the forgot-password form: on IME_ACTION_DONE it hides the
 * soft keyboard for the text field's window and calls resetPassword.
 */
package ecommerce_166.android.app.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class ForgotPasswordEditorListener implements TextView.OnEditorActionListener {

    final ForgotPasswordActivity activity;
    ForgotPasswordEditorListener(ForgotPasswordActivity forgotPasswordActivity){
        this.activity = forgotPasswordActivity;
    }
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Any action code other than Done returns false, so the TextView keeps its default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
        this.activity.resetPassword();
        // Returning true marks the action as consumed, so the TextView skips its own Done
        // handling.
        return true;
    }
}

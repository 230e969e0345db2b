/*
 * Any editor action submits, whatever its actionId or key event; returning true marks the action
 * handled, so the keyboard's default handling for it does not run.
 */
package ecommerce_166.android.app.activities;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The code field's keyboard action sends the code, as the submit button does.
 */
class CodeEditorActionListener implements TextView.OnEditorActionListener {

    final PreviewActivity activity;

    CodeEditorActionListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.onSubmitCode();
        return true;
    }
}

/*
 * Built with the screen's density name: when run it hides topViewTwo only for a name equal to
 * HDPI, ignoring case, then focuses the code field and asks for the soft keyboard.
 */
package ecommerce_166.android.app.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * After the logo has moved, the code field takes the focus and the keyboard opens; on HDPI
 * screens the small top image makes room for it.
 */
class DensityAnimationRunnable implements Runnable {

    final PreviewActivity activity;
    final String density;

    DensityAnimationRunnable(PreviewActivity activity, String density) {
        this.activity = activity;
        this.density = density;
    }

    @Override
    public void run() {
        if (density.equalsIgnoreCase("HDPI")) {
            activity.topViewTwo.setVisibility(View.GONE);
        }
        // Focus is requested first because showSoftInput opens the keyboard for the focused view.
        activity.codeEditText.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request that the system may decline, for example when a hardware
        // keyboard is attached.
        keyboard.showSoftInput(activity.codeEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}

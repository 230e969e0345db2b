/*
 * Dialog button handler that closes the filter screen with RESULT_OK, plays the filter close
 * animation and then dismisses the dialog.
 */
package ecommerce_166.android.app.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import ecommerce_166.android.app.R;

class FilterConfirmDialogListener implements DialogInterface.OnClickListener {

    final FilterActivity3 activity;

    FilterConfirmDialogListener(FilterActivity3 filterActivity3) {
        this.activity = filterActivity3;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        // The result intent carries no extras.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
        // This call comes right after finish, so the custom exit animation replaces the default
        // one for this transition.
        this.activity.overridePendingTransition(R.anim.filter_close_enter, R.anim.filter_close_exit);
        dialogInterface.dismiss();
    }
}

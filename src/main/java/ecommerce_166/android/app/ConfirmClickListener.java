/*
 * A dialog button handler for MainMenuTypeThree. It shows the activity's please-wait progress
 * dialog and runs performAction with code 23 and a Bundle that names the side panel as the
 * analytics source screen. Then it dismisses the dialog.
 */
package ecommerce_166.android.app;

import android.content.DialogInterface;
import android.os.Bundle;

import ecommerce_166.android.app.R;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainMenuTypeThree activity;

    ConfirmClickListener(MainMenuTypeThree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait));
        activity.progressDialog.show();
        Bundle bundle = new Bundle();
        bundle.putString(activity.getString(R.string.tag_analytics_macro_source_screen), activity.getString(R.string.tag_analytics_value_side_panel));
        activity.performAction(23, bundle);
        dialog.dismiss();

    }
}

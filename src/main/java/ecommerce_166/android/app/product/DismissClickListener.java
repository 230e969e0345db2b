/*
 * Dialog button handler that closes the dialog it was clicked in and touches nothing else.
 */
package ecommerce_166.android.app.product;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final DialogHostFragment owner;

    DismissClickListener(DialogHostFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

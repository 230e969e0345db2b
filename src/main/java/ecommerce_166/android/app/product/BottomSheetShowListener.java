/*
 * Expands the web bottom sheet when its dialog is shown.
 */
package ecommerce_166.android.app.product;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ecommerce_166.android.app.R;

/**
 * Opens the web sheet fully expanded.
 */
class BottomSheetShowListener implements DialogInterface.OnShowListener {
    final WebDialogFragment fragment;

    BottomSheetShowListener(WebDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The sheet view, found by the Material id design_bottom_sheet, exists only once the
        // dialog is shown, so this runs in onShow. The dialog must be a BottomSheetDialog.
        BottomSheetBehavior.from(((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}

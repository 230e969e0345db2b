/*
 * Forces the product-options bottom sheet to open fully each time it appears, by setting the
 * BottomSheetBehavior of the dialog's design_bottom_sheet container to expanded.
 */
package ecommerce_166.android.app.activities;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ecommerce_166.android.app.R;

class BottomSheetShowListener implements DialogInterface.OnShowListener {

    final ProductActivity.ProductOptionsSheet owner;
    BottomSheetShowListener(ProductActivity.ProductOptionsSheet productOptionsSheet){
        this.owner = productOptionsSheet;
    }


    /**
     * The cast assumes this listener is only attached to a BottomSheetDialog; any other
     * DialogInterface throws ClassCastException here.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Looks up the sheet's container view and expands it each time the
        // dialog is shown.
        BottomSheetBehavior.from(((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

}

/*
 * Opens a product bottom sheet fully expanded as soon as its dialog is shown.
 */
package ecommerce_166.android.app.activities;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ecommerce_166.android.app.R;

class ProductBottomSheetShowListener implements DialogInterface.OnShowListener {

    final ProductDetailsActivity activity;

    ProductBottomSheetShowListener(ProductDetailsActivity productDetailsActivity) {
        this.activity = productDetailsActivity;
    }

    /**
     * The dialog is cast to BottomSheetDialog; design_bottom_sheet is the Material library's
     * container view for the sheet, and its behavior is set to STATE_EXPANDED.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        // Looked up in onShow, when the sheet view is already in the dialog.
        BottomSheetBehavior.from(((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}

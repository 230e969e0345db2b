package ecommerce_166.android.app.activities;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ecommerce_166.android.app.R;

/**
 * Opens the product bottom sheet fully expanded.
 */
class ProductBottomSheetShowListener implements DialogInterface.OnShowListener {

    final ProductDetailsActivity activity;

    ProductBottomSheetShowListener(ProductDetailsActivity productDetailsActivity) {
        this.activity = productDetailsActivity;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Looked up in onShow, when the sheet view is already in the dialog. State 3 is
        // STATE_EXPANDED.
        BottomSheetBehavior.from(((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet)).setState(3);
    }
}

/*
 * Click handler that closes a BottomSheetDialog if it is showing; the ProductDetailsActivity
 * reference is stored but not read by onClick.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

class DismissSheetClickListener implements View.OnClickListener {

    final  ProductDetailsActivity productActivity;
    final BottomSheetDialog sheet;
    DismissSheetClickListener(ProductDetailsActivity productDetailsActivity, BottomSheetDialog sheet){
        this.productActivity = productDetailsActivity;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        // Any Exception from isShowing or dismiss is swallowed.
        try {
            if (sheet.isShowing()) {
                sheet.dismiss();
            }
        } catch (Exception unused) {
        }

    }
}

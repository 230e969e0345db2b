/*
 * Handles a pick in the option bottom sheet. It stores the chosen value for one option slot,
 * refreshes the variant and option views, and closes the sheet.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import privaza.android.baselib.listeners.OnItemClickListener;

class ProductOptionSelectedListener implements OnItemClickListener {

    final ProductDetailsActivity activity;
    final int optionIndex;
    final ArrayList optionList;
    final BottomSheetDialog dialog;

    ProductOptionSelectedListener(ProductDetailsActivity productDetailsActivity, int i, ArrayList arrayList, BottomSheetDialog bottomSheetDialog) {
        this.activity = productDetailsActivity;
        this.optionIndex = i;
        this.optionList = arrayList;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public void onItemClick(View view, int i) {
        // Clear the selection of this option and of every option after it
        for (int index = this.optionIndex; index < this.activity.selectedOptions.length; index++) {
            // Example: with three option slots and optionIndex 1, slots 1 and 2 are emptied, then
            // slot 1 gets the picked value while slot 0 keeps its choice.
            this.activity.selectedOptions[index] = "";
        }
        this.activity.selectedOptions[this.optionIndex] = (String) this.optionList.get(i);
        // The variant selection is updated before the option views are redrawn.
        this.activity.updateVariantSelection();
        this.activity.updateOptionViews(true);
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}

/*
 * Opens a cancelable quantity dialog with no title, filled in with the current quantity text.
 * Saving is handled by ProductQuantitySaveClickListener, which receives this listener together
 * with the edit field and the dialog.
 */
package ecommerce_166.android.app.activities;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import ecommerce_166.android.app.R;

class ProductEditDialogClickListener implements View.OnClickListener {

    final ProductActivity.ProductGridAdapter adapter;
    final TextView quantityText;
    /**
     * position and quantity are not read here; they are held for the save listener, which gets
     * this object.
     */
    final int position;
    final int quantity;

    ProductEditDialogClickListener(ProductActivity.ProductGridAdapter productGridAdapter, TextView quantityText, int position, int quantity) {
        this.adapter = productGridAdapter;
        this.quantityText = quantityText;
        this.position = position;
        this.quantity = quantity;
    }

    @Override
    public void onClick(View view) {
        // Any exception while building the dialog is swallowed, and then no dialog appears.
        try {
            Dialog dialog = new Dialog(this.adapter.context);
            // Android requires window features to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_quantity);
            dialog.setCancelable(true);
            EditText editText = dialog.findViewById(R.id.et_quantity);
            TextView saveButton = dialog.findViewById(R.id.tv_save);
            editText.setText(this.quantityText.getText().toString());
            saveButton.setOnClickListener(new ProductQuantitySaveClickListener(this, editText, dialog));
            dialog.show();
        } catch (Exception unused) {
        }
    }
}

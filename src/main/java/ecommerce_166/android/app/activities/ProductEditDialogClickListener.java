package ecommerce_166.android.app.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import ecommerce_166.android.app.R;

/**
 * Opens a small dialog for entering a new quantity for one grid item.
 */
class ProductEditDialogClickListener implements View.OnClickListener {

    final ProductActivity.ProductGridAdapter adapter;
    final TextView quantityText;
    final int position;
    final int quantity;

    ProductEditDialogClickListener(ProductActivity.ProductGridAdapter productGridAdapter, TextView textView, int i, int i2) {
        this.adapter = productGridAdapter;
        this.quantityText = textView;
        this.position = i;
        this.quantity = i2;
    }

    @Override
    public void onClick(View view) {
        try {
            Dialog dialog = new Dialog(this.adapter.context);
            // Feature 1 is FEATURE_NO_TITLE. Android requires window features to be requested
            // before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_quantity);
            dialog.setCancelable(true);
            EditText editText = (EditText) dialog.findViewById(R.id.et_quantity);
            TextView textView = (TextView) dialog.findViewById(R.id.tv_save);
            // The field starts with the quantity currently shown on the item.
            editText.setText(this.quantityText.getText().toString());
            // Saving is handled by the save listener, which gets this listener, the field and the
            // dialog.
            textView.setOnClickListener(new ProductQuantitySaveClickListener(this, editText, dialog));
            dialog.show();
        } catch (Exception unused) {
        }
    }
}

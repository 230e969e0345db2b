/*
 * Opens a number dialog over a stepper's count, filled with the count now shown. On OK, a trimmed
 * entry that is non-empty and all digits goes to DecreaseQuantityClickListener.changeQuantity,
 * along with the adapter's fragment, the row's position and its old quantity. Cancel, or any other
 * entry, leaves the cart as it was.
 */
package ecommerce_166.android.app.product;

import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ecommerce_166.android.app.R;

/**
 * The stepper's count asks for a new quantity of the row's product (0 takes it out); a field
 * without a number changes nothing.
 */
class QuantityClickListener implements View.OnClickListener {
    final SearchFragment.ProductAdapter adapter;
    final TextView quantityText;
    /**
     * The row's position and its quantity when this listener was built; both go unchanged to
     * changeQuantity as the starting point of the change.
     */
    final int position, quantity;

    QuantityClickListener(SearchFragment.ProductAdapter adapter, TextView quantityText, int position, int quantity) {
        this.adapter = adapter;
        this.quantityText = quantityText;
        this.position = position;
        this.quantity = quantity;
    }

    @Override
    public void onClick(View v) {
        EditText field = new EditText(adapter.context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The field starts with the shown count, so pressing OK without typing passes the same
        // number back.
        field.setText(quantityText.getText());
        new AlertDialog.Builder(adapter.context).setView(field).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String count = field.getText().toString().trim();
                    // Both tests must pass before parseInt runs: after trimming, " 3 " passes,
                    // while "" and "-1" change nothing.
                    if (!TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count)) {
                        DecreaseQuantityClickListener.changeQuantity(adapter.fragment, position, quantity, Integer.parseInt(count));
                    }
                }).show();
    }
}

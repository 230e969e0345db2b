/*
 * Click handler for a text button that switches the cart fragment between editing and normal mode,
 * using the button's own label as the state.
 */
package ecommerce_166.android.app;

import android.view.View;
import android.widget.TextView;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.product.ShoppingCartFragment;

class ToggleTextClickListener implements View.OnClickListener {
    final MainMenuTypeThree activity;
    final ShoppingCartFragment target;
    final TextView textView;

    ToggleTextClickListener(MainMenuTypeThree activity, TextView textView, ShoppingCartFragment cartFragment) {
        this.activity = activity;
        this.textView = textView;
        this.target = cartFragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // Only a label equal to the edit string turns editing on and changes the label to
            // done; any other text, including done, turns editing off and restores edit.
            if (this.textView.getText().toString().equals(this.activity.getString(R.string.edit))) {
                this.target.setEditing(true);
                this.textView.setText(this.activity.getString(R.string.done));
                return;
            }
            this.target.setEditing(false);
            this.textView.setText(this.activity.getString(R.string.edit));
        } catch (Exception unused) {
        }
    }
}

/*
 * Stores the tapped chip's tag as the selected value of its option in the variant dialog, then
 * clears the option views and builds them again, so the new choice shows.
 */
package ecommerce_166.android.app.product;

import android.view.View;

/**
 * A tapped value chip becomes its option's choice (the chip's tag), and the options are drawn
 * again.
 */
class OptionValueClickListener implements View.OnClickListener {
    final SearchFragment.VariantDialog dialog;
    final int option;

    OptionValueClickListener(SearchFragment.VariantDialog dialog, int option) {
        this.dialog = dialog;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        dialog.selected[option] = (String) v.getTag();
        dialog.optionsContainer.removeAllViews();
        dialog.buildOptionViews();
    }
}

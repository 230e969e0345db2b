/*
 * A dialog that inflates one row per product option, each with a Spinner over that option's
 * values, and keeps the spinners in option order. confirm() reads the selected values in that
 * order and finds the matching variant with variantIndex. If one matches, it dismisses the dialog
 * and passes a ShoppingCartItem built by DecreaseQuantityClickListener.cartItem to the
 * ResponseCallback.
 */
package ecommerce_166.android.app.product;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ecommerce_166.android.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

import privaza.android.baselib.callbacks.ResponseCallback;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ProductOptions;

/**
 * A choice of values for each of the product's options, the first preselected. Confirm hands the
 * cart line (quantity 1) of the variant with the chosen values to the callback and closes; values
 * no variant has ask for a choice. The source screen, the store's config and the positions are the
 * caller's: its callback carries what it needs of them.
 */
public class ProductOptionsDialog extends Dialog {

    final ProductModel product;
    final ResponseCallback callback;
    /**
     * Index i is the spinner for entry i of product.getOptionList(), and confirm compares it with
     * entry i of a variant's option list.
     */
    final ArrayList<Spinner> choices = new ArrayList<>();

    public ProductOptionsDialog(Activity activity, String source, JSONObject storeConfig, ProductModel product,
                                int position, int tagPosition, ResponseCallback callback) {
        super(activity);
        this.product = product;
        this.callback = callback;
        setContentView(R.layout.i_variant_dialog_layout);
        LinearLayout options = findViewById(R.id.ln_options_container);
        for (ProductOptions option : product.getOptionList()) {
            ViewGroup row = (ViewGroup) getLayoutInflater().inflate(R.layout.i_product_option_layout, options, false);
            ((TextView) row.findViewById(R.id.tv_product_option_title)).setText(activity.getString(R.string.select_varient) + " " + option.getName());
            Spinner values = new Spinner(activity);
            // A Spinner with items selects the first one by default, which gives the preselection.
            values.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, option.getValues()));
            row.addView(values);
            choices.add(values);
            options.addView(row);
        }
        findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnConfirm).setOnClickListener(v -> confirm());
    }

    void confirm() {
        String[] chosen = new String[choices.size()];
        for (int i = 0; i < chosen.length; i++) {
            // getSelectedItem is null when an option has no values, and a null then matches no
            // variant.
            chosen[i] = (String) choices.get(i).getSelectedItem();
        }
        int variant = variantIndex(product, chosen);
        // No variant matched, so the dialog stays open behind a toast and the user can choose
        // again.
        if (variant == -1) {
            Toast.makeText(getContext(), R.string.select_varient, Toast.LENGTH_SHORT).show();
            return;
        }
        dismiss();
        // Quantity is always 1 from this dialog.
        callback.onSuccess(DecreaseQuantityClickListener.cartItem(product, variant, 1));
    }

    /** The index of the product's (last) variant with these option values, any case; -1 for none. */
    static int variantIndex(ProductModel product, String[] selected) {
        // Later matches overwrite earlier ones, so the last match wins. Example: selected
        // {"Red","M"} against variants [{"red","m"},{"Red","L"},{"RED","M"}] gives 2, and a
        // variant with a different number of options never matches.
        int found = -1;
        for (int i = 0; i < product.getVariantList().size(); i++) {
            ArrayList<ProductOptions> values = product.getVariantList().get(i).getOptionList();
            boolean same = values.size() == selected.length;
            for (int j = 0; same && j < values.size(); j++) {
                same = values.get(j).getName().equalsIgnoreCase(selected[j]);
            }
            found = same ? i : found;
        }
        return found;
    }
}

/*
 * Adds a setEditing switch to CartFragment that sets the inherited editing flag and redraws.
 */
package ecommerce_166.android.app.product;

/**
 * The cart page of the main menu, whose bar toggles its editing.
 */
public class ShoppingCartFragment extends CartFragment {

    /** The page drawn again: its lines (while editing, each shows its remove control) and price details. */
    public void setEditing(boolean editing) {
        // The flag is set before refreshCart so the redrawn lines already follow the new mode.
        this.editing = editing;
        refreshCart();
        updatePriceDetails();
    }
}

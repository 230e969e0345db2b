package ecommerce_166.android.app.product;

/**
 * The cart page of the main menu, whose bar toggles its editing.
 */
public class ShoppingCartFragment extends CartFragment {

    /** While editing, each row shows its remove control. */
    public void setEditing(boolean editing) {
        this.editing = editing;
        refreshCart();
    }
}

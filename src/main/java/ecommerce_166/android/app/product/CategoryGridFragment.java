/*
 * Passes GRID, so the list uses two columns of centred tiles.
 */
package ecommerce_166.android.app.product;

/**
 * The category page with its categories as two tiles a line.
 */
public class CategoryGridFragment extends CategoryFragment {

    public CategoryGridFragment() {
        super(GRID);
    }
}

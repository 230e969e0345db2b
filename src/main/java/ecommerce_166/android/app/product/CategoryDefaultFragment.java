/*
 * Uses the style "default", which is neither list nor grid, so it gets one column of tiles.
 */
package ecommerce_166.android.app.product;

/**
 * The category page with its categories as one tile a line.
 */
public class CategoryDefaultFragment extends CategoryFragment {

    public CategoryDefaultFragment() {
        super("default");
    }
}

/*
 * Passes LIST, so each category is a row in one column.
 */
package ecommerce_166.android.app.product;

/**
 * The category page with its categories as rows.
 */
public class CategoryListFragment extends CategoryFragment {

    public CategoryListFragment() {
        super(LIST);
    }
}

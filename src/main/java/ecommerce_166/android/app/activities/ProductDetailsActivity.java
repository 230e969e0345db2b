package ecommerce_166.android.app.activities;

/**
 * Product details: only its start here; the product details issue writes the screen.
 */
public class ProductDetailsActivity extends BaseActivity {
}

package ecommerce_166.android.app.activities;

/**
 * A product's details: extras "TAG" (the ProductModel) and "SOURCE PAGE" (the screen it came from).
 */
public class ProductDetailsActivity extends BaseActivity {
}

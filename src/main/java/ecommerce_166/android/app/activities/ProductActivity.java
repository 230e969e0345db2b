package ecommerce_166.android.app.activities;

/**
 * A category's product list: extras "ID" (the category's id), title and categorymodel.
 */
public class ProductActivity extends BaseActivity {
}

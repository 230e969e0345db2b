package ecommerce_166.android.app.activities;

/**
 * The screen of one feature, given as the extra "feature_details"; the main menu's issue builds it.
 */
public class MainActivityContainer extends BaseActivity {
}

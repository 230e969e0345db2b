package ecommerce_166.android.app.product;

import androidx.fragment.app.Fragment;

/**
 * The shop's categories as a list (argument app_feature_id: the feature they belong to).
 */
public class CategoryListFragment extends Fragment {
}

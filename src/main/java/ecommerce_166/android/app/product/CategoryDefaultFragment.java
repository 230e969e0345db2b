package ecommerce_166.android.app.product;

import androidx.fragment.app.Fragment;

/**
 * The shop's categories in the default layout (argument app_feature_id: the feature they belong to).
 */
public class CategoryDefaultFragment extends Fragment {
}

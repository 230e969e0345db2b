package ecommerce_166.android.app.product;

import androidx.fragment.app.Fragment;

/**
 * The shop's categories in a grid (argument app_feature_id: the feature they belong to).
 */
public class CategoryGridFragment extends Fragment {
}

/*
 * Opens a category when one item in a category list is tapped, after logging the tap with the
 * category name. The host activity, feature details, layout style and source screen all come from
 * the holder's CategoryFragment. They are read at click time, so later changes to them take
 * effect.
 */
package ecommerce_166.android.app.product;

import android.view.View;

import ecommerce_166.android.app.analytics.AnalyticsTracker;
import ecommerce_166.android.app.provider.AppDetailsProvider;

import privaza.android.baselib.model.CategoryModel;

class CategoryItemClickListener implements View.OnClickListener {
    final CategoryFragment.CategoryItemHolder owner;
    final CategoryModel category;
    final AppDetailsProvider detailsHelper;

    CategoryItemClickListener(CategoryFragment.CategoryItemHolder holder, CategoryModel categoryModel, AppDetailsProvider helper) {
        owner = holder;
        category = categoryModel;
        detailsHelper = helper;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.log("CtgPg-setClickListener-name-" + category.getCategory_name());
        detailsHelper.openCategory(owner.fragment.hostActivity, category, owner.fragment.featureDetails,
                owner.fragment.layoutStyle, "", owner.fragment.sourceScreen);
    }
}

/*
 * Handles a tap on a subcategory list row and routes it by category type. It looks up the row's
 * CategoryModel in SubCategoryActivity.categories, while the type and subcategory checks read the
 * category captured at construction. A captured category with subcategories, or one of type
 * category whose tapped row has a parent id other than "-1", drills down in place: the current
 * category goes onto categoryStack, the tapped one becomes current, and the list reloads. Other
 * cases open ProductActivity, ProductDetailsActivity or a Custom Tab, and failures are reported
 * through ErrorReportTask.
 */
package ecommerce_166.android.app.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.analytics.AnalyticsTracker;

import privaza.android.baselib.model.CategoryModel;
import privaza.android.baselib.common.ErrorReportTask;

class CategoryItemClickListener implements  SubCategoryActivity.CategoryClickListener {

    final  SubCategoryActivity.SubCategoryAdapter adapter;
    final CategoryModel category;
    CategoryItemClickListener(SubCategoryActivity.SubCategoryAdapter subCategoryAdapter,CategoryModel categoryModel){
        this.adapter = subCategoryAdapter;
        this.category = categoryModel;
    }

    @Override
    public void onItemClick(View view, int position, boolean longClick) {

        try {
            String categoryType;
            // The row position indexes the activity's categories list, so adapter positions must
            // match that list; an out-of-range position throws into the outer catch.
            CategoryModel categoryModel = this.adapter.activity.categories.get(position);
            if (categoryModel != null) {
                String str3 = "SubCtgPg-holder-onClick-name-" + categoryModel.getCategory_name();
                AnalyticsTracker.log(str3);
                categoryType = this.category.getCategoryType();
                // Called before any navigation, with the category that is current before this tap
                // replaces it.
                this.adapter.activity.handleCategorySelection(this.adapter.activity.currentCategory, categoryModel);
                // Checks this.category, not the tapped one: null or empty subcategories lead to
                // the type switch, otherwise the tap drills down.
                if (this.category.getSubCategories() == null || this.category.getSubCategories().size() <= 0) {
                    // Types are matched case-insensitively against string resources; a null type
                    // throws here and lands in the outer catch.
                    if (categoryType.equalsIgnoreCase(this.adapter.context.getString(R.string.category))) {
                        // A parent id of "-1" skips the drill-down and falls through to opening
                        // ProductActivity.
                        if (!categoryModel.getParent_id().equalsIgnoreCase("-1")) {
                            // Pushed before currentCategory is overwritten; swapping these lines
                            // would push the tapped category instead of the previous one.
                            this.adapter.activity.categoryStack.push(this.adapter.activity.currentCategory);
                            this.adapter.activity.currentCategory = categoryModel;
                            this.adapter.activity.setScreenTitle(Html.fromHtml(categoryModel.getCategory_name()));
                            // When the tapped category already holds a subcategory list, loading
                            // starts without a connection check; otherwise it needs connectivity.
                            if (categoryModel.getSubCategories() != null) {
                                this.adapter.activity.categoryList.setVisibility(View.GONE);
                                this.adapter.activity.loadCategories();
                            } else if (this.adapter.activity.connectionDetector.isConnected()) {
                                this.adapter.activity.categoryList.setVisibility(View.GONE);
                                this.adapter.activity.loadCategories();
                            } else {
                                this.adapter.activity.errorLayout.setVisibility(View.VISIBLE);
                                this.adapter.activity.errorText.setText(this.adapter.activity.getResources().getString(R.string.check_internet));
                                this.adapter.activity.categoryList.setVisibility(View.GONE);
                                this.adapter.activity.loadingView.setVisibility(View.GONE);
                            }
                            str3 = "";
                            try {
                                int i3 = 0;
                                if (this.adapter.activity.categoryStack.size() != 0) {
                                    String str4 = str3;
                                    // Example: stack [Home, Men] and tapped Shirts give
                                    // "_Home_Men" after the loop, then "_Home_Men_Shirts".
                                    while (i3 < this.adapter.activity.categoryStack.size()) {
                                        str4 = str4 + "_" + this.adapter.activity.categoryStack.get(i3).getCategory_name();
                                        i3++;
                                    }
                                    // Category path; built but not used further
                                    String str = str4 + "_" + categoryModel.getCategory_name();
                                }
                                return;
                            } catch (Exception e2) {
                                // Navigation has already happened, so a failure while building the
                                // path is only reported.
                                new ErrorReportTask(this.adapter.activity, e2, "YOUR_PROJECT_ID", "YOUR_TENANT_KEY", getClass().getSimpleName()).execute(new String[0]);
                                return;
                            }
                        }
                        // Opens ProductActivity with the tapped category's id, name and model; the
                        // title and model extras are keyed by string resources, not literals.
                        Intent intent = new Intent(this.adapter.activity, ProductActivity.class);
                        intent.putExtra("ID", categoryModel.getCategory_id());
                        intent.putExtra(this.adapter.activity.getString(R.string.title), categoryModel.getCategory_name());
                        intent.putExtra(this.adapter.activity.getString(R.string.categorymodel), categoryModel);
                        this.adapter.activity.startActivity(intent);
                        // Slide-in animation replaces the default activity transition.
                        this.adapter.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        String str5 = "";
                        try {
                            // The stack is not pushed on this path, so it can be empty, which the
                            // else handles.
                            if (this.adapter.activity.categoryStack.size() != 0) {
                                int i4 = 0;
                                while (i4 < this.adapter.activity.categoryStack.size()) {
                                    str5 = str5 + "_" + this.adapter.activity.categoryStack.get(i4).getCategory_name();
                                    i4++;
                                }
                                // Category path; built but not used further
                                String str = str5 + "_" + categoryModel.getCategory_name();
                            } else {
                                // Example: current "Men" and tapped "Shirts" give "Men_Shirts",
                                // with no leading underscore.
                                String str = this.adapter.activity.currentCategory.getCategory_name() + "_" + categoryModel.getCategory_name();
                            }
                            return;
                        } catch (Exception e3) {
                            new ErrorReportTask(this.adapter.activity, e3, "YOUR_PROJECT_ID", "YOUR_TENANT_KEY", getClass().getSimpleName()).execute(new String[0]);
                            return;
                        }
                    } else if (categoryType.equalsIgnoreCase(this.adapter.context.getString(R.string.product))) {
                        try {
                            Intent intent2 = new Intent(this.adapter.context, ProductDetailsActivity.class);
                            // The product is mapped from this.category, the captured category, not
                            // the tapped one; the cast needs the mapper's result to be Parcelable.
                            intent2.putExtra("TAG", (Parcelable) this.adapter.activity.productMapper.fromCategory(this.category));
                            // ID is fixed at 0 on this path; the product travels in the TAG extra.
                            intent2.putExtra("ID", 0);
                            this.adapter.context.startActivity(intent2);
                            this.adapter.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            return;
                        } catch (Exception e4) {
                            new ErrorReportTask(this.adapter.context, e4, "YOUR_PROJECT_ID", "YOUR_TENANT_KEY", getClass().getSimpleName()).execute(new String[0]);
                            return;
                        }
                    } else if (categoryType.equalsIgnoreCase(this.adapter.context.getString(R.string.webview))) {
                        try {
                            String tags = this.category.getTags();
                            // Null or empty tags end the tap with no navigation.
                            if (!TextUtils.isEmpty(tags)) {
                                // The URL comes from this.category's tags via appUtils.toWebUrl.
                                Uri parse = Uri.parse(this.adapter.activity.appUtils.toWebUrl(tags));
                                // Recorded before launch, so it is logged even if launchUrl then
                                // throws.
                                this.adapter.activity.trackFeature(this.adapter.activity.getString(R.string.tag_analytics_webview));
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                // The tab's toolbar uses the app theme color and shows the page
                                // title, a close icon and the default share item.
                                builder.setToolbarColor(this.adapter.activity.appUtils.getThemeColor());
                                builder.setShowTitle(true);
                                builder.setCloseButtonIcon(BitmapFactory.decodeResource(this.adapter.context.getResources(), R.drawable.ic_close));
                                builder.addDefaultShareMenuItem();
                                builder.build().launchUrl(this.adapter.activity, parse);
                                this.adapter.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                return;
                            }
                            return;
                        } catch (Exception e5) {
                            new ErrorReportTask(this.adapter.context, e5, "YOUR_PROJECT_ID", "YOUR_TENANT_KEY", getClass().getSimpleName()).execute(new String[0]);
                            return;
                        }
                    } else {
                        // Types matching none of the three resources do nothing.
                        return;
                    }
                } else {
                    // Same drill-down as the category-type branch, reached whenever this.category
                    // has subcategories, regardless of type or parent id.
                    this.adapter.activity.categoryStack.push(this.adapter.activity.currentCategory);
                    this.adapter.activity.currentCategory = categoryModel;
                    this.adapter.activity.setScreenTitle(Html.fromHtml(categoryModel.getCategory_name()));
                    if (categoryModel.getSubCategories() != null) {
                        this.adapter.activity.categoryList.setVisibility(View.GONE);
                        this.adapter.activity.loadCategories();
                    } else if (this.adapter.activity.connectionDetector.isConnected()) {
                        this.adapter.activity.categoryList.setVisibility(View.GONE);
                        this.adapter.activity.loadCategories();
                    } else {
                        this.adapter.activity.errorLayout.setVisibility(View.VISIBLE);
                        this.adapter.activity.errorText.setText(this.adapter.activity.getResources().getString(R.string.check_internet));
                        this.adapter.activity.categoryList.setVisibility(View.GONE);
                        this.adapter.activity.loadingView.setVisibility(View.GONE);
                    }
                    String str6 = "";
                    int i5 = 0;
                    try {
                        if (this.adapter.activity.categoryStack.size() != 0) {
                            String str7 = str6;
                            while (i5 < this.adapter.activity.categoryStack.size()) {
                                str7 = str7 + "_" + this.adapter.activity.categoryStack.get(i5).getCategory_name();
                                i5++;
                            }
                            // Category path; built but not used further
                            String str = str7 + "_" + categoryModel.getCategory_name();
                        }
                        return;
                    } catch (Exception e6) {
                        new ErrorReportTask(this.adapter.activity, e6, "YOUR_PROJECT_ID", "YOUR_TENANT_KEY", getClass().getSimpleName()).execute(new String[0]);
                        return;
                    }
                }
            } else {
                // A null entry at the tapped position is ignored.
                return;
            }
        } catch (Exception e7) {
            // Catches failures outside the inner try blocks, such as the lookup, analytics,
            // handleCategorySelection and the drill-down loading.
            new ErrorReportTask(this.adapter.activity, e7, "YOUR_PROJECT_ID", "YOUR_TENANT_KEY", CategoryItemClickListener.class.getSimpleName()).execute(new String[0]);
        }

    }
}

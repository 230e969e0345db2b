/*
 * Handles a tap on one category row of the side menu. It logs a Sidepanel Clicked analytics event,
 * then either drills into subcategories or opens the category. The adapter that created it
 * supplies the shared state: menuType, level, parentCategory, parentPath, the positionPath it
 * writes, the analytics object and a one-element clickLocked array. When menuType is "2", the
 * whole menu is replaced by the subcategory list and a 1.5 second lock blocks repeat taps.
 * Otherwise subcategories expand or collapse inline under the row through a nested CategoryAdapter
 * one level deeper. Rows without children, or past the theme's submenu depth, open directly.
 */
package ecommerce_166.android.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.LinkedHashMap;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.CategoryModel;
import privaza.android.baselib.model.ThemeModel;

class CategoryClickListener implements View.OnClickListener {
    /**
     * Row index in the adapter's list; it is used only as the last path segment at level 2.
     */
    final int position;
    final MainMenuTypeThree.CategoryAdapter adapter;

    /**
     * The click writes ID, LinkType, Name, Source and Position into this map before logging it,
     * and the same map is reused on every click of this row.
     */
    @SuppressWarnings("rawtypes")
    final LinkedHashMap properties;

    final CategoryModel category;

    /**
     * Menu theme for the current list, passed down to nested lists or to showSubCategories.
     */
    final ThemeModel theme;

    final MainMenuTypeThree.CategoryAdapter.CategoryViewHolder viewHolder;

    /**
     * Row styling applied when the row expands inline: its background and text colour.
     */
    final ThemeModel itemTheme;

    CategoryClickListener(MainMenuTypeThree.CategoryAdapter adapter,
                          @SuppressWarnings("rawtypes") LinkedHashMap properties,
                          CategoryModel category, int position, ThemeModel theme,
                          MainMenuTypeThree.CategoryAdapter.CategoryViewHolder viewHolder,
                          ThemeModel itemTheme) {
        this.adapter = adapter;
        this.properties = properties;
        this.category = category;
        this.position = position;
        this.theme = theme;
        this.viewHolder = viewHolder;
        this.itemTheme = itemTheme;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        try {

            // menuType "2" selects drill-down mode; any other value, including empty, uses the
            // inline expansion below.
            if (!TextUtils.isEmpty(adapter.menuType) && adapter.menuType.equalsIgnoreCase("2")) {
                // Ignore repeated taps until ClickGuardReset releases the lock
                if (adapter.clickLocked[0])
                    return;
                // The lock is set before any other work, so a second tap within the lock window
                // returns at once.
                adapter.clickLocked[0] = true;

                properties.put("ID", category.getCategory_id());
                properties.put("LinkType", category.getCategoryType());
                properties.put("Name", category.getCategory_name());

                properties.put("ID", category.getCategory_id());
                properties.put("LinkType", category.getCategoryType());
                properties.put("Name", category.getCategory_name());

                // A parent with no name gives Source "Side Panel" and a path of just this
                // category's position, such as "4"; a named parent becomes the Source instead.
                if ((adapter.parentCategory).getCategory_name() == null) {
                    properties.put("Source", "Side Panel");
                    adapter.positionPath = (category.getPosition() + "");

                } else {

                    // Level 1 gives parent position, a dash, then category position: 2 and 5 make
                    // "2-5". Level 2 adds this row's index to the path the list was given: "2-5"
                    // becomes "2-5-3". Deeper levels leave the path unchanged.
                    if (adapter.level == 1) {
                        adapter.positionPath = adapter.parentCategory.getPosition() + "-" + category.getPosition();

                    } else if (adapter.level == 2) {
                        adapter.positionPath = adapter.parentPath + "-" + position;

                    }
                    properties.put("Source", (adapter.parentCategory).getCategory_name());

                }
                properties.put("Position", adapter.positionPath);
                adapter.analytics.logEvent("Sidepanel Clicked", properties);


                // With children, the menu title and list switch to them and the category is pushed
                // onto AppGlobals.categoryBackStack; a leaf opens directly.
                if (category.getSubCategorieLayoutModels() != null && category.getSubCategorieLayoutModels().size() > 0) {
                    adapter.activity.menuTitle.setText(category.getCategory_name());

                    adapter.activity.showSubCategories(category.getSubCategorieLayoutModels(), theme, adapter.categoryConfig, adapter.level, true);
                    AppGlobals.categoryBackStack.add(category);
                    if (theme.getBg_color() != null)
                        adapter.activity.menuLayout.setBackgroundColor(Color.parseColor(theme.getBg_color()));
                } else {

                    adapter.openCategory(adapter.context, category, adapter.categoryConfig);
                }

                // A Handler created on the click's thread, the main thread, runs ClickGuardReset
                // 1500 ms later to clear the lock.
                Handler handler = new Handler();
                handler.postDelayed(new ClickGuardReset(this), 1500);
            } else {


                // Uses the same logging and path rules as the drill-down branch, and skips them
                // when there is no category.
                if (category != null) {

                    properties.put("ID", category.getCategory_id());
                    properties.put("LinkType", category.getCategoryType());
                    properties.put("Name", category.getCategory_name());
                    if ((adapter.parentCategory).getCategory_name() == null) {
                        properties.put("Source", "Side Panel");
                        adapter.positionPath = (category.getPosition() + "");

                    } else {

                        if (adapter.level == 1) {
                            adapter.positionPath = adapter.parentCategory.getPosition() + "-" + category.getPosition();

                        } else if (adapter.level == 2) {
                            adapter.positionPath = adapter.parentPath + "-" + position;

                        }
                        properties.put("Source", (adapter.parentCategory).getCategory_name());

                    }
                    properties.put("Position", adapter.positionPath);
                    adapter.analytics.logEvent("Sidepanel Clicked", properties);

                }

                if (category.getSubCategorieLayoutModels() != null && category.getSubCategorieLayoutModels().size() != 0) {
                    // Inline expansion goes only as deep as getSubmenu_levels. With 2, rows at
                    // levels 0 and 1 expand, and rows at level 2 open their category instead.
                    if (theme.getSubmenu_levels() > adapter.level) {


                        // The arrow rotation holds the open state: 90 means collapsed, so this tap
                        // expands the row and turns the arrow to 270. Any other angle collapses
                        // the row.
                        if (viewHolder.arrowIcon.getRotation() == 90) {
                            if (itemTheme.getBg_color() != null)
                                viewHolder.itemLayout.setBackgroundColor(Color.parseColor(itemTheme.getBg_color()));

                            viewHolder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
                            viewHolder.titleText.setTextColor(Color.parseColor(itemTheme.getText_color()));


                            viewHolder.arrowIcon.setRotation(270);


                            viewHolder.subCategoryList.setVisibility(View.VISIBLE);
                            LinearLayoutManager llm = new LinearLayoutManager(adapter.context, LinearLayoutManager.VERTICAL, false);
                            viewHolder.subCategoryList.setLayoutManager(llm);
                            viewHolder.subCategoryList.setHasFixedSize(true);
                            // The nested adapter is one level deeper, uses list type "sub" and
                            // this category as its parent, and gets this row's positionPath as its
                            // parentPath, from which level 2 paths are built.
                            MainMenuTypeThree.CategoryAdapter categoryAdapter = adapter.activity.new CategoryAdapter(adapter.context, category.getSubCategorieLayoutModels(), "sub", adapter.level + 1, theme, adapter.categoryConfig, category, adapter.positionPath, adapter.menuType);

                            viewHolder.subCategoryList.setAdapter(categoryAdapter);

                        } else {

                            viewHolder.arrowIcon.setRotation(90);

                            viewHolder.subCategoryList.setVisibility(View.GONE);

                            if (adapter.listType.equals("sub")) {
                                viewHolder.titleText.setTypeface(Typeface.DEFAULT);
                                // Collapsing a row in a sub-list restores the normal typeface and
                                // sets its text alpha to 128 of 255.
                                viewHolder.titleText.setTextColor(viewHolder.titleText.getTextColors().withAlpha(128));
                            } else {
                                if (category.getSubCategorieLayoutModels() == null || category.getSubCategorieLayoutModels().size() == 0) {
                                    viewHolder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
                                }
                            }


                        }
                    } else {
                        // Rows at or past the theme's submenu depth open their category even when
                        // they have children.
                        adapter.openCategory(adapter.context, category, adapter.categoryConfig);
                    }
                } else {
                    adapter.openCategory(adapter.context, category, adapter.categoryConfig);


                }

            }
        } catch (Exception ignored) {

        }
    }
}

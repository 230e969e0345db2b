/*
 * Receives the side-menu configuration from an Rx stream and applies it to MainMenuTypeThree.
 * onNext reads up to three optional parts of the ConfigModel, the theme, the category config and
 * the category list, and skips each one that is null. onError turns off the drawer flag on the
 * app's menu theme, and onComplete does nothing.
 */
package ecommerce_166.android.app;

import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.CategoryConfigModel;
import privaza.android.baselib.model.CategoryModel;
import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.ThemeModel;

class SideMenuLoader extends DisposableObserver<ConfigModel> {
    final MainMenuTypeThree activity;
    final String source;


    SideMenuLoader(MainMenuTypeThree activity, String source) {
        this.activity = activity;
        this.source = source;
    }



    @Override
    public void onError(Throwable e) {

        if (AppGlobals.appConfig.getMenuThemeModel() != null) {
            ThemeModel themeModel = AppGlobals.appConfig.getMenuThemeModel();
            themeModel.setDrawer(false);
            AppGlobals.appConfig.setMenuThemeModel(themeModel);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(ConfigModel data) {
        // The theme and category config are stored before the list because the root adapter below
        // reads activity.menuTheme and activity.categoryConfig; a missing part leaves the previous
        // value in place.
        if (data.object2 != null) {
            activity.menuTheme = (ThemeModel) data.object2;
            if (activity.menuTheme.getBg_color() != null)
                activity.menuLayout.setBackgroundColor(Color.parseColor(activity.menuTheme.getBg_color()));
        }


        if (data.object3 != null) {
            activity.categoryConfig = (CategoryConfigModel) data.object3;
        }

        if (data.object1 != null) {
            ArrayList<CategoryModel> categoryModelArrayList = (ArrayList<CategoryModel>) data.object1;
            LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            activity.menuRecyclerView.setLayoutManager(llm);
            activity.menuRecyclerView.setHasFixedSize(true);

            // The root list gets type "list", level 0, an empty parent CategoryModel and path "0".
            // source goes in the slot where nested adapters pass menuType, so it chooses
            // drill-down or inline mode.
            MainMenuTypeThree.CategoryAdapter categoryAdapter = activity.new CategoryAdapter(activity, categoryModelArrayList, "list", 0, activity.menuTheme, activity.categoryConfig, new CategoryModel(), "0", source);
            activity.menuRecyclerView.setAdapter(categoryAdapter);
        }


    }
}

package ecommerce_166.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.MainMenuTypeThree;
import ecommerce_166.android.app.R;
import ecommerce_166.android.app.product.CategoryListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privaza.android.baselib.model.CategoryModel;
import privaza.android.baselib.model.ProductModel;

/** The category page's taps, and the subcategory screen: drilling down, offline and retry, and each row type. */
@RunWith(RobolectricTestRunner.class)
public class SubCategoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    private static boolean tap(RecyclerView list, String name) {
        AppHost.idleUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                AppHost.idle(100);
                return true;
            }
        }
        return false;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The category page: Socks opens its products, Shirts the subcategory screen, returned. */
    private SubCategoryActivity shirts() {
        MainMenuTypeThree menu = AppHost.launch(MainMenuTypeThree.class).get();
        CategoryListFragment fragment = new CategoryListFragment();
        menu.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView page = (RecyclerView) fragment.getView();
        assertTrue(tap(page, "Socks"));
        assertEquals("104", next().getStringExtra("ID"));
        assertTrue(tap(page, "Shirts"));
        SubCategoryActivity activity = AppHost.launch(SubCategoryActivity.class, next()).get();
        assertEquals("Shirts", activity.headerView.getTitle().toString());
        return activity;
    }

    @Test
    public void offlineDrillDownShowsTheErrorAndRetryLoadsTheRows() {
        SubCategoryActivity activity = shirts();
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            assertTrue(tap(activity.categoryList, "Linen Shirts"));
            assertEquals(app.getString(R.string.check_internet), activity.errorText.getText().toString());
            assertEquals(View.GONE, activity.categoryList.getVisibility());
            activity.errorLayout.findViewById(R.id.retry_button).performClick();
            assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
        activity.errorLayout.findViewById(R.id.retry_button).performClick();
        assertTrue(AppHost.idleUntil(() -> activity.categoryList.getVisibility() == View.VISIBLE));
        assertTrue(tap(activity.categoryList, "Blue Linen Shirt"));
        Intent details = next();
        assertEquals("9001", ((ProductModel) details.getParcelableExtra("TAG")).getProduct_id());
        ProductDetailsActivity shirt = AppHost.launch(ProductDetailsActivity.class, details).get();
        assertEquals("Blue Linen Shirt", shirt.headerView.getTitle().toString());
        assertTrue(AppHost.idleUntil(() -> "12.50".equals(((TextView) shirt.findViewById(R.id.price_text)).getText().toString())));
        ProductDetailsActivityTest.pick(shirt, 0, 0);
        ProductDetailsActivityTest.add(shirt, "Added to cart");
        activity.onBackPressed();
        assertEquals("Shirts", activity.headerView.getTitle().toString());
        assertTrue(tap(activity.categoryList, "Shirt size guide"));
        assertEquals(AppHost.server().baseUrl() + "pages/size-chart?product_id=9007", next().getDataString());
    }

    @Test
    public void aTopCategoryWithoutChildrenOpensItsProductList() {
        CategoryModel root = new Gson().fromJson("{category_name:Home,subCategories:[{category_id:'104',category_name:Socks,categoryType:Category}]}",
                CategoryModel.class);
        Intent intent = new Intent(app, SubCategoryActivity.class).putExtra(app.getString(R.string.categorymodel), root);
        SubCategoryActivity activity = AppHost.launch(SubCategoryActivity.class, intent).get();
        assertTrue(tap(activity.categoryList, "Socks"));
        Intent products = next();
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("Socks", products.getStringExtra(app.getString(R.string.title)));
    }
}

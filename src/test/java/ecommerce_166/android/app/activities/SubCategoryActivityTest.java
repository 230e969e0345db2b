/*
 * Drives the category pages end to end in Robolectric: a category list fragment is hosted inside
 * the menu activity, rows are tapped by their visible text, and the intents those taps start are
 * popped from the shadow application, then checked or launched as the next screen. Both tests
 * reach the subcategory screen through shirts(). They then walk down its levels, take the network
 * away and give it back through the shadow connectivity manager, and follow rows into product
 * details, product lists and a page on the test server.
 */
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

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.MainMenuTypeThree;
import ecommerce_166.android.app.R;
import ecommerce_166.android.app.product.CategoryListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privaza.android.baselib.model.ProductModel;

/** The category page's taps, and the subcategory screen: drilling down, offline and retry, each row type, and leaves. */
@RunWith(RobolectricTestRunner.class)
public class SubCategoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager is how the tests go offline: an active network of null is the
     * offline state.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Finds the row whose text equals name and clicks it, returning false when no such row turns
     * up before AppHost.idleUntil stops waiting. Only rows currently laid out as children are
     * searched, and every child is cast to TextView.
     */
    private static boolean tap(RecyclerView list, String name) {
        // A one-element array, because the lambda below can capture only effectively final locals
        // but must hand the match back.
        View[] row = new View[1];
        AppHost.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Keeps the earlier value when the text differs, so with duplicate names the last
                // matching child wins.
                row[0] = ((TextView) list.getChildAt(i)).getText().toString().equals(name) ? list.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        if (row[0] == null) {
            return false;
        }
        row[0].performClick();
        // Lets the click's posted work, such as starting an activity or loading the next level,
        // run before the caller checks it.
        AppHost.idle(100);
        return true;
    }

    /**
     * Each call removes and returns the oldest started intent not yet taken, or null when none is
     * left, so two calls never see the same intent.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The category page: Socks opens its products, Shirts the subcategory screen, returned. */
    private SubCategoryActivity shirts() {
        MainMenuTypeThree menu = AppHost.launch(MainMenuTypeThree.class).get();
        CategoryListFragment fragment = new CategoryListFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line; that
        // view is itself the RecyclerView.
        menu.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView page = (RecyclerView) fragment.getView();
        assertTrue(tap(page, "Socks"));
        // Socks is a leaf: its tap starts a product list for category 104 rather than the
        // subcategory screen. next() consumes that intent so the Shirts intent is the next one.
        assertEquals("104", next().getStringExtra("ID"));
        assertTrue(tap(page, "Shirts"));
        // The intent from the Shirts tap is replayed as a real launch of the subcategory screen.
        SubCategoryActivity activity = AppHost.launch(SubCategoryActivity.class, next()).get();
        assertEquals("Shirts", activity.headerView.getTitle().toString());
        return activity;
    }

    @Test
    public void offlineDrillDownShowsTheErrorAndRetryLoadsTheRows() {
        SubCategoryActivity activity = shirts();
        // Kept so the finally block can put the same network back, whatever the assertions do.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            assertTrue(tap(activity.categoryList, "Linen Shirts"));
            assertEquals(app.getString(R.string.check_internet), activity.errorText.getText().toString());
            assertEquals(View.GONE, activity.categoryList.getVisibility());
            // A retry while still offline leaves the error layout up.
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
        // The price arrives after loading, so the test waits for 12.50 instead of reading it at
        // once.
        assertTrue(AppHost.idleUntil(() -> "12.50".equals(((TextView) shirt.findViewById(R.id.price_text)).getText().toString())));
        ProductDetailsActivityTest.pick(shirt, 0, 0);
        ProductDetailsActivityTest.add(shirt, "Added to cart");
        // Back on the subcategory screen climbs one level, from Linen Shirts to Shirts, instead of
        // closing the screen.
        activity.onBackPressed();
        assertEquals("Shirts", activity.headerView.getTitle().toString());
        assertTrue(tap(activity.categoryList, "Shirt size guide"));
        // The size guide row opens a page on the test server for product 9007 through the intent's
        // data, not an extra.
        assertEquals(AppHost.server().baseUrl() + "pages/size-chart?product_id=9007", next().getDataString());
    }

    @Test
    public void aLeafAtAnyLevelOpensItsProductList() {
        SubCategoryActivity activity = shirts();
        assertTrue(tap(activity.categoryList, "Linen Shirts"));
        // Linen Shirts opens the next level in place, and its All Linen row is a leaf, so this
        // second tap starts ProductActivity for category 106.
        assertTrue(tap(activity.categoryList, "All Linen"));
        Intent products = next();
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("106", products.getStringExtra("ID"));
    }
}

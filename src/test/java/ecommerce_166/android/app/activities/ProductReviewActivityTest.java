/*
 * Tests ProductReviewActivity, which lists the reviews of the product id passed in the "ID" extra
 * and loads more pages as the list nears its end. scrolled() scrolls down 2000 px and always
 * returns true, so placed first in an idleUntil condition it scrolls on every poll until the real
 * check after && holds. The tests cover paging to the end, an offline next page, and a stopped
 * server.
 */
package ecommerce_166.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductReviewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ProductReviewActivity open(String productId) {
        return AppHost.launch(ProductReviewActivity.class, new Intent(app, ProductReviewActivity.class).putExtra("ID", productId)).get();
    }

    private static boolean scrolled(ProductReviewActivity activity) {
        activity.recyclerView.scrollBy(0, 2000);
        // Always true; the scroll is the side effect, and the && that follows does the actual
        // check.
        return true;
    }

    @Test
    public void pagesLoadAsTheListNearsItsEndUntilNoneAreLeft() {
        ProductReviewActivity activity = open("9007");
        // Scrolling continues until the empty text appears with no_more_review. Page 1 holds 5
        // reviews (see the offline test), so the later page adds 2 for 7, and pageNumber ends at
        // 3.
        assertTrue(AppHost.idleUntil(() -> scrolled(activity) && activity.emptyText.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.no_more_review), activity.emptyText.getText().toString());
        assertEquals(7, activity.reviewList.size());
        assertEquals(7, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(3, activity.pageNumber);
    }

    @Test
    public void offlineTheNextPageWaitsAndSaysCheckInternet() {
        // Going offline before launch still lets page 1 load its 5 reviews; only the next page,
        // asked for on scroll, shows check_internet and leaves pageNumber at 1.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProductReviewActivity activity = open("9007");
        assertTrue(AppHost.idleUntil(() -> scrolled(activity) && app.getString(R.string.check_internet).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, activity.pageNumber);
        assertEquals(5, activity.reviewList.size());
    }

    @Test
    public void anUnreachableServiceShowsCheckInternet() {
        ProductReviewActivity activity = open("9001");
        // Product 9001 shows the empty text once its load is done, before the server is stopped.
        assertTrue(AppHost.idleUntil(() -> activity.emptyText.getVisibility() == View.VISIBLE));
        AppHost.server().stop();
        try {
            // Calling loadReviews(1) directly with the server stopped shows the error layout with
            // check_internet and hides the list.
            activity.loadReviews(1);
            assertTrue(AppHost.idleUntil(() -> activity.errorLayout.getVisibility() == View.VISIBLE));
            assertEquals(activity.getString(R.string.check_internet), activity.errorText.getText().toString());
            assertEquals(View.GONE, activity.recyclerView.getVisibility());
        } finally {
            // The finally block reaches AppHost.server() again whether or not the assertions
            // passed.
            AppHost.server();
        }
    }
}

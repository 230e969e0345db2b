/*
 * Tests the live stream screen against the server's products. open stores an app whose only
 * feature is a live stream of the given product ids, launches the activity and waits until the
 * loading view is gone. tap clicks the action button of a row that is laid out, and toast waits
 * for an exact toast text. Tests that take the network away put it back before they end.
 */
package ecommerce_166.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The live stream: its products, the buy-now and waitlist buttons, the empty list and the retry. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /** The stream with the live-stream feature of these product ids, its products loaded. */
    private LiveStreamingActivity open(String ids) {
        // ids is pasted into the JSON array exactly as given, so callers pass quoted ids separated
        // by commas, and "" gives an empty list.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString(app.getString(R.string.review_client_details),
                "{\"app\":{\"features\":[{\"feature_id\":\"5\",\"type\":\"live_stream\",\"product_ids\":[" + ids + "]}]}}").commit();
        LiveStreamingActivity activity = AppHost.launch(LiveStreamingActivity.class).get();
        assertTrue(AppHost.idleUntil(() -> activity.loadingView.getVisibility() == View.GONE));
        return activity;
    }

    private static void tap(LiveStreamingActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.product_list);
        ((LiveStreamingActivity.ProductListAdapter.ProductViewHolder) list.findViewHolderForAdapterPosition(row)).actionButton.performClick();
    }

    private static boolean toast(String text) {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        return AppHost.idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void oneVariantProductIsBoughtAndItsCheckoutOpens() {
        // All three products show as rows. Tapping the third selects it and shows the progress
        // dialog; the dialog must close once a checkouts/ page on the server is opened with
        // ACTION_VIEW.
        LiveStreamingActivity activity = open("\"9001\", \"9004\", \"9006\"");
        assertTrue(activity.findViewById(R.id.video_view).isShown());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.product_list)).getChildCount());
        tap(activity, 2);
        assertEquals("Wool Beanie", activity.selectedProduct.getTitle());
        assertTrue(activity.progressDialog.isShowing());
        Intent[] next = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertTrue(next[0].getDataString().startsWith(AppHost.server().baseUrl() + "checkouts/"));
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void unchosenOptionOrSoldOutVariantIsNotBought() {
        LiveStreamingActivity activity = open("\"9001\"");
        tap(activity, 0);
        // With no option chosen, the tap asks for Size in a toast at the top center and starts no
        // purchase.
        assertTrue(toast(activity.getString(R.string.please_select) + " Size"));
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
        assertFalse(activity.progressDialog.isShowing());
        // Setting variant 9001-3 by hand makes the next tap report that variant sold out, naming
        // the title and option, again without a purchase.
        activity.productList.get(0).selectedVariantId = "9001-3";
        tap(activity, 0);
        assertTrue(toast("Blue Linen Shirt (L) is sold out"));
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void productNotForSaleGoesOnTheWaitlist() {
        // Product 9004 is not for sale, so its button adds it to the waitlist.
        tap(open("\"9004\""), 0);
        assertTrue(toast("Added To Waitlist"));
    }

    @Test
    public void offlineTapSaysInternetUnavailable() {
        LiveStreamingActivity activity = open("\"9006\"");
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The finally block puts the network back even when an assertion fails.
        try {
            tap(activity, 0);
            assertTrue(toast(app.getString(R.string.internet_unavailble)));
            // Offline, the tap only shows a toast and leaves selectedProduct unset.
            assertNull(activity.selectedProduct);
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void failedTapIsReportedUnderTheScreenName() {
        LiveStreamingActivity activity = open("\"9006\"");
        // Emptying productList under a shown row makes the tap fail. The count is taken first, so
        // the report checked is the first one received after the tap.
        activity.productList.clear();
        int reports = AppHost.server().received.size();
        tap(activity, 0);
        assertTrue(AppHost.idleUntil(() -> AppHost.server().received.size() > reports));
        assertEquals("LiveStreamingActivity", AppHost.server().received.get(reports).optString("screen"));
    }

    @Test
    public void emptyStreamShowsTheEmptyView() {
        // An empty id list shows the empty view, with the loading view gone.
        LiveStreamingActivity activity = open("");
        assertTrue(activity.emptyView.isShown());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void retryReloadsOnlyOnline() {
        LiveStreamingActivity activity = open("\"9001\"");
        // With the server stopped, reloadData must end on the error view.
        AppHost.server().stop();
        activity.reloadData();
        assertTrue(AppHost.idleUntil(() -> activity.errorView.isShown()));
        // The reload at the end expects one product, so the server must answer again after this
        // call.
        AppHost.server();
        View retry = activity.errorView.findViewById(R.id.retry_button);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, retry only shows a toast and keeps the error view. Online, it hides the error
        // view at once and reloads the single product.
        retry.performClick();
        assertTrue(toast(app.getString(R.string.internet_unavailble)));
        assertTrue(activity.errorView.isShown());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.performClick();
        assertFalse(activity.errorView.isShown());
        assertTrue(AppHost.idleUntil(() -> activity.productList.size() == 1));
    }
}

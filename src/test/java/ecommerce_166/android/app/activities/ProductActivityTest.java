/*
 * Robolectric tests drive ProductActivity, the category product grid, and assert on its fields:
 * productList, isLoading, isLastPage, sort state, footer and error views. The shared helpers
 * launch the activity from an intent and wait until loading stops with enough products, read the
 * loaded titles, and reach grid cells one adapter position past the product index, because
 * position 0 is a header row. Going offline means setting the shadow ConnectivityManager's active
 * network to null. The @After hook puts back the network info captured when the test instance was
 * built, so every test ends online.
 */
package ecommerce_166.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.MainMenuTypeSeven;
import ecommerce_166.android.app.product.CategoryDefaultFragment;
import ecommerce_166.android.app.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.utils.CartHelper;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Read when the instance is built, before any test can call offline(), so it holds the default
     * network that online() restores.
     */
    private final NetworkInfo online = connectivity.getActiveNetworkInfo();

    @After
    public void online() {
        // Tests also call this to come back online partway through; the teardown call then just
        // sets the same info again.
        shadowOf(connectivity).setActiveNetworkInfo(online);
    }

    private void offline() {
        // A null active network is the state the screens under test treat as having no internet.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private void toast(int message) {
        // Compares the resolved string resource with the text of the most recent toast, so only
        // the latest toast counts.
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void scroll(ProductActivity list) {
        // Builds a new ProductScrollListener and calls onScrolled with dx 0 and dy 10. This runs
        // the load-more check without any real scrolling of the RecyclerView.
        new ProductScrollListener(list).onScrolled(list.findViewById(R.id.product_list), 0, 10);
    }

    static ProductActivity open(Intent intent, int products) {
        ProductActivity list = AppHost.launch(ProductActivity.class, intent).get();
        // Waits for both conditions together: loading has finished and at least `products` items
        // are in the list. The assertion fails the test if idleUntil reports that they never held.
        assertTrue(AppHost.idleUntil(() -> !list.isLoading && list.productList.size() >= products));
        return list;
    }

    static ProductActivity socks() {
        // Category "104" with the title extra "Socks"; callers rely on its five products all
        // arriving by the last page.
        return open(new Intent().putExtra("ID", "104").putExtra("title", "Socks"), 5);
    }

    static List<String> titles(ProductActivity list) {
        // Titles come out in productList order, which is the display order the tests assert.
        return list.productList.stream().map(ProductModel::getTitle).collect(Collectors.toList());
    }

    private static View cell(ProductActivity list, int position, int id) {
        RecyclerView grid = list.findViewById(R.id.product_list);
        // The product index is shifted by one past the header row, so product 1 is adapter
        // position 2. An id of 0 returns the whole cell instead of a child view.
        View cell = grid.findViewHolderForAdapterPosition(position + 1).itemView;
        return id == 0 ? cell : cell.findViewById(id);
    }

    @Test
    public void pagesInToTheLastPageWithAHeaderRowSpanningTheGrid() {
        ProductActivity list = socks();
        // All five products are loaded, so isLastPage must be set and the later scroll must not
        // start another load.
        assertTrue(list.isLastPage);
        assertEquals(List.of("Ankle Socks", "Hiking Socks", "Bamboo Socks", "Striped Socks", "Merino Socks"), titles(list));
        // Adapter position 0 is the header, which spans both grid columns; product rows such as
        // position 1 take one column each.
        assertEquals(2, list.gridLayoutManager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, list.gridLayoutManager.getSpanSizeLookup().getSpanSize(1));
        scroll(list);
        assertFalse(list.isLoading);
    }

    @Test
    public void offlineAtTheEndWarnsOnceThenRetryLoads() {
        // Going offline before launch makes the first load fail, so the error text reads
        // check_internet.
        offline();
        ProductActivity list = AppHost.launch(ProductActivity.class, new Intent().putExtra("ID", "101")).get();
        assertEquals(app.getString(R.string.check_internet), ((TextView) list.findViewById(R.id.error_text)).getText().toString());
        // The first scroll at the end, while offline, puts the end-of-list error into the footer
        // and shows exactly one toast.
        scroll(list);
        assertEquals(app.getString(R.string.popular_product_end_error), list.footerText.getText().toString());
        assertEquals(1, ShadowToast.shownToastCount());
        // A second scroll must not show another toast; the count stays at 1.
        scroll(list);
        assertEquals(1, ShadowToast.shownToastCount());
        View retry = list.findViewById(R.id.product_retry);
        // Retrying while still offline keeps the error view visible and starts retryAnimation on
        // the retry view.
        retry.performClick();
        assertEquals(View.VISIBLE, list.errorView.getVisibility());
        assertEquals(list.retryAnimation, retry.getAnimation());
        online();
        // Back online, the retry hides the error view and loads category "101", which holds two
        // products. The progress bar is hidden once they are loaded.
        retry.performClick();
        assertEquals(View.GONE, list.errorView.getVisibility());
        assertTrue(AppHost.idleUntil(() -> list.productList.size() == 2));
        assertEquals(View.GONE, list.progressBar.getVisibility());
    }

    @Test
    public void sortAppliesThenClearsAndOfflineOnlyWarns() {
        ProductActivity list = socks();
        list.sortButton.performClick();
        // The 100 ms idle gives the bottom-sheet dialog time to lay out and reach the expanded
        // state checked next.
        AppHost.idle(100);
        View sheet = list.sortDialog.findViewById(R.id.design_bottom_sheet);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        // The sort rows are the first child of the bottom sheet's design container.
        RecyclerView rows = (RecyclerView) ((android.view.ViewGroup) sheet).getChildAt(0);
        // Row 2 is the price-descending sort. Picking it shows sort_select_message followed by two
        // spaces and the sort key, relabels the button and closes the sheet.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(app.getString(R.string.sort_select_message) + "  price-descending", ShadowToast.getTextOfLatestToast());
        assertEquals("Price, high to low", list.sortButton.getText().toString());
        assertFalse(list.sortDialog.isShowing());
        assertTrue(AppHost.idleUntil(() -> list.productList.size() == 5));
        // The reload under the price sort returns the same five socks in a new order, with Merino
        // first and Ankle last.
        assertEquals(List.of("Merino Socks", "Hiking Socks", "Bamboo Socks", "Striped Socks", "Ankle Socks"), titles(list));

        offline();
        // The listener is built directly, using the inner-class syntax for ProductSortAdapter, and
        // null is passed as the clicked view. Offline, the click only shows a toast and sortBy
        // keeps "price-descending".
        new ProductSortClickListener(list.new ProductSortAdapter(), 0).onClick(null);
        toast(R.string.internet_unavailble);
        assertEquals("price-descending", list.sortBy);
        online();
        // Clicking position 2 again, which is the current sort, clears it. The selected position
        // goes to -1, sortBy becomes empty, the button gets its default label back and the default
        // order reloads.
        new ProductSortClickListener(list.new ProductSortAdapter(), 2).onClick(null);
        assertEquals(-1, list.selectedSortPosition);
        assertEquals("", list.sortBy);
        assertEquals(app.getString(R.string.sort), list.sortButton.getText().toString());
        assertTrue(AppHost.idleUntil(() -> list.productList.size() == 5));
        assertEquals("Ankle Socks", list.productList.get(0).getTitle());
    }

    @Test
    public void tappingACellOpensItsDetails() {
        ProductActivity list = socks();
        // Clicks product index 1, which is adapter position 2.
        cell(list, 1, 0).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped ProductModel travels as a parcelable under "TAG". The int "ID" extra is the
        // product index 1, not the adapter position 2.
        assertEquals("9102", ((ProductModel) details.getParcelableExtra("TAG")).getProduct_id());
        assertEquals(1, details.getIntExtra("ID", -1));
        assertEquals("product_listing", details.getStringExtra("SOURCE PAGE"));
        assertNull(details.getStringExtra("TYPE"));
    }

    /** Taps the menu's category page row at this position; the list it opens, started as Android would. */
    private ProductActivity tapCategory(MainMenuTypeSeven menu, int position) {
        ((ViewPager) menu.findViewById(R.id.menu_pager)).setCurrentItem(1);
        // Page 1 of the menu pager holds the category fragment; the idle lets that page attach
        // before its fragment is looked up.
        AppHost.idle(300);
        // The CategoryDefaultFragment's root view is the category RecyclerView itself.
        RecyclerView categories = (RecyclerView) menu.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof CategoryDefaultFragment).findFirst().get().getView();
        // Waits until the adapter has more rows than `position`. Scrolling to the row and idling
        // then ensures a view holder exists to click.
        assertTrue(AppHost.idleUntil(() -> categories.getAdapter().getItemCount() > position));
        categories.scrollToPosition(position);
        AppHost.idle(100);
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Builds the list from the intent that the row tap started, so it receives exactly the
        // extras the menu put there.
        return Robolectric.buildActivity(ProductActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void recommendationsOpenedDuringTheSignInLoadAfterItAndTheirDetailsGetTheType() {
        // Writes preview_code DEMO7 into the preferences file named after the package before the
        // splash screen reads it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("preview_code", "DEMO7").commit();
        // A first splash run goes through to its next screen. A second splash instance is then
        // used for the run whose sign-in is held back.
        AppHost.launch(SplashActivity.class).get().findViewById(R.id.start_button).performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).getNextStartedActivity() != null));
        SplashActivity splash = AppHost.launch(SplashActivity.class).get();
        TestScheduler signIn = new TestScheduler();
        // Work that the start click schedules on Schedulers.io() goes to a TestScheduler, which
        // runs nothing until triggerActions is called.
        RxJavaPlugins.setIoSchedulerHandler(io -> signIn);
        splash.findViewById(R.id.start_button).performClick();
        // The reset comes right after the click, so only the sign-in work queued by that click is
        // held; io work scheduled later runs normally.
        RxJavaPlugins.reset();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The one-element array keeps that
        // intent from inside the lambda, which cannot assign a local variable.
        assertTrue(AppHost.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        MainMenuTypeSeven menu = Robolectric.buildActivity(MainMenuTypeSeven.class, next[0]).setup().get();
        // Category row 3 opens the "Picked for you" list while sign-in is still pending.
        ProductActivity list = tapCategory(menu, 3);
        assertEquals("Picked for you", list.getTitle().toString());
        AppHost.idle(300);
        // Even after 300 ms the list stays empty, because its load waits for the held sign-in.
        assertTrue(list.productList.isEmpty());
        // Running the held sign-in lets the waiting list load its two products.
        signIn.triggerActions();
        assertTrue(AppHost.idleUntil(() -> list.productList.size() == 2));
        assertEquals(List.of("Blue Linen Shirt", "Canvas Tote Bag"), titles(list));
        // A list opened after sign-in has finished loads the same two products straight away.
        ProductActivity signedIn = tapCategory(menu, 3);
        assertTrue(AppHost.idleUntil(() -> signedIn.productList.size() == 2));
        // Clearing the queue leaves the details intent from the coming cell tap as the next
        // started activity.
        shadowOf(app).clearNextStartedActivities();
        cell(signedIn, 0, 0).performClick();
        // Details opened from this list carry TYPE "related", unlike the product_listing case,
        // where TYPE is absent.
        assertEquals("related", shadowOf(app).getNextStartedActivity().getStringExtra("TYPE"));
    }

    @Test
    public void quantityDialogAndMinusUpdateTheCart() {
        ProductActivity list = socks();
        TextView quantity = (TextView) cell(list, 0, R.id.product_quantity);
        // The cell shows a quantity of 0, so minus makes no request and the progress dialog stays
        // hidden.
        cell(list, 0, R.id.product_minus).performClick();
        assertFalse("a shown 0 sends nothing", list.progressDialog.isShowing());

        // Tapping the quantity opens a dialog whose field is prefilled with the current value "0".
        quantity.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.et_quantity);
        assertEquals("0", field.getText().toString());
        // Non-numeric input brings up the enter_quantity toast and leaves the dialog open.
        field.setText("x");
        dialog.findViewById(R.id.tv_save).performClick();
        toast(R.string.enter_quantity);
        assertTrue(dialog.isShowing());
        field.setText("3");
        dialog.findViewById(R.id.tv_save).performClick();
        assertFalse(dialog.isShowing());
        // The cell is looked up again on every poll instead of reusing `quantity`, so the check
        // reads whichever view holds position 0 once the cart update rebinds it.
        assertTrue(AppHost.idleUntil(() -> "3".equals(((TextView) cell(list, 0, R.id.product_quantity)).getText().toString())));

        offline();
        // Offline, minus only shows internet_unavailble and the quantity stays at 3.
        cell(list, 0, R.id.product_minus).performClick();
        toast(R.string.internet_unavailble);
        online();
        // Each minus shows the progress dialog while its request runs, then steps the quantity
        // from 3 to 2, 1 and 0, hiding the dialog again.
        for (String count : new String[]{"2", "1", "0"}) {
            cell(list, 0, R.id.product_minus).performClick();
            assertTrue(list.progressDialog.isShowing());
            assertTrue(AppHost.idleUntil(() -> count.equals(((TextView) cell(list, 0, R.id.product_quantity)).getText().toString())));
            assertFalse(list.progressDialog.isShowing());
        }
        // At 0 the line leaves the cart, and no other item remains in it.
        assertTrue(CartHelper.getInstance(app).getCartItems().isEmpty());
    }

    private static View value(RecyclerView values, String text) {
        // Only child views currently attached are searched, not every adapter item. A value that
        // is off screen therefore fails with an AssertionError carrying the text.
        for (int i = 0; i < values.getChildCount(); i++) {
            if (((TextView) values.getChildAt(i)).getText().toString().equals(text)) {
                return values.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    private static FilterActivity3 values(ProductActivity list, String search) {
        // The filter button starts FilterActivity2 for a result. Its intent is taken from the
        // list's shadow and set up as a separate activity.
        list.findViewById(R.id.filter_button).performClick();
        Intent keys = shadowOf(list).getNextStartedActivityForResult().intent;
        FilterActivity2 filter = Robolectric.buildActivity(FilterActivity2.class, keys).setup().get();
        ((SearchView) filter.findViewById(R.id.filter_search)).setQuery(search, false);
        assertTrue(AppHost.idleUntil(() -> filter.filterList.getCount() == 1));
        ListView rows = filter.findViewById(R.id.filter_keys);
        // Choosing a key finishes FilterActivity2 and starts FilterActivity3 with
        // FLAG_ACTIVITY_FORWARD_RESULT, so its result goes back to the list rather than to the key
        // screen.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(filter.isFinishing());
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        return Robolectric.buildActivity(FilterActivity3.class, next).setup().get();
    }

    @Test
    public void chosenFilterValuesNarrowTheList() {
        ProductActivity list = socks();
        // "ven" matches only the vendor key. Tapping Harbor Goods twice leaves it unselected,
        // while Stride and Coastline stay selected.
        FilterActivity3 vendors = values(list, "ven");
        RecyclerView rows = vendors.findViewById(R.id.filter_values);
        for (String vendor : new String[]{"Stride", "Coastline", "Harbor Goods", "Harbor Goods"}) {
            value(rows, vendor).performClick();
        }
        assertEquals("unselected", value(rows, "Harbor Goods").getTag());
        assertEquals("selected", value(rows, "Stride").getTag());
        // Leaving with changes asks for confirmation; the positive button applies them, sets
        // RESULT_OK and uses the filter_close_enter transition.
        vendors.findViewById(R.id.filter_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertEquals(Activity.RESULT_OK, shadowOf(vendors).getResultCode());
        assertEquals(R.anim.filter_close_enter, shadowOf(vendors).getPendingTransitionEnterAnimationResourceId());
        // The forwarded result is delivered by hand, matched to the FilterActivity2 request the
        // list started. The reload then keeps three of the five socks.
        shadowOf(list).receiveResult(new Intent(list, FilterActivity2.class), Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.idleUntil(() -> !list.isLoading && list.productList.size() == 3));
        assertEquals(List.of("Hiking Socks", "Bamboo Socks", "Merino Socks"), titles(list));

        // "ta" matches the tag key. Picking cotton and then backing out with the negative button
        // drops the choice.
        FilterActivity3 tags = values(list, "ta");
        value(tags.findViewById(R.id.filter_values), "cotton").performClick();
        tags.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(100);
        assertTrue(tags.isFinishing());
        // selectedFilters is static, so a discarded choice must also leave its shared "Tag" entry
        // empty.
        assertTrue(FilterActivity3.selectedFilters.get("Tag").isEmpty());
    }
}

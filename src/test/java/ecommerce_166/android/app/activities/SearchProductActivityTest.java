/*
 * Tests SearchProductActivity and SearchProductNewActivity under settings that a preview code
 * supplies. open() clears saved preferences, submits the code in PreviewActivity, waits until that
 * starts its next screen, and then launches the requested screen from a plain intent, so the
 * screen starts from the settings the code set. scrolled() nudges the list to fire its scroll
 * callback and reports whether loading has stopped; socks() polls it until the last page is in.
 * The tests cover paging, an offline end of list, keyboard search, adding to the cart through the
 * options dialog, and keyword suggestions.
 */
package ecommerce_166.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.R;
import ecommerce_166.android.app.product.ProductOptionsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.utils.CartHelper;

@RunWith(RobolectricTestRunner.class)
public class SearchProductActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** From the start: the app's preview code, then the screen by its plain intent. */
    private <T extends android.app.Activity> T open(String code, Class<T> screen) {
        // Clearing first keeps settings from an earlier code out of this run.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        PreviewActivity preview = AppHost.launch(PreviewActivity.class).get();
        ((EditText) preview.findViewById(R.id.code_edit_text)).setText(code);
        preview.findViewById(R.id.submit_button).performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).getNextStartedActivity() != null));
        return AppHost.launch(screen).get();
    }

    private static boolean scrolled(SearchProductActivity grid) {
        RecyclerView list = grid.findViewById(R.id.search_product_list);
        // Moving up one pixel and back down leaves the position unchanged but runs the scroll
        // listener on every poll.
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
        return !grid.isLoading;
    }

    private static SearchProductActivity socks(SearchProductActivity grid) {
        // isLastPage is checked only after the nudge finds no load running.
        assertTrue(AppHost.idleUntil(() -> scrolled(grid) && grid.isLastPage));
        return grid;
    }

    @Test
    public void settingsQueryFillsTheGridPageByPage() {
        SearchProductActivity grid = open("DEMO7", SearchProductActivity.class);
        assertTrue(AppHost.idleUntil(() -> grid.productList.size() >= 2));
        // The search field starts with the query "socks" that the settings supply.
        assertEquals("socks", grid.searchEditText.getText().toString());
        socks(grid);
        assertEquals(5, grid.productList.size());
        assertEquals("Merino Socks", grid.productList.get(4).getTitle());
        // Products fill positions 0 to 4 with one column each; position 5, after the last product,
        // spans both columns.
        assertEquals(1, grid.layoutManager.getSpanSizeLookup().getSpanSize(4));
        assertEquals(2, grid.layoutManager.getSpanSizeLookup().getSpanSize(5));
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void offlineAtTheEndSaysSoOnce() {
        SearchProductActivity grid = socks(open("DEMO7", SearchProductActivity.class));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        // Repeating the search offline reloads the first page of two products. The next page then
        // cannot load, which puts the end error into endOfListText.
        grid.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.idleUntil(() -> scrolled(grid) && grid.productList.size() == 2));
        scrolled(grid);
        assertEquals(grid.getString(R.string.popular_product_end_error), grid.endOfListText.getText().toString());
        assertEquals(View.GONE, grid.loadMoreProgress.getVisibility());
        // Exactly one new toast, with check_internet, however many times the end is reached while
        // offline.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(grid.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        socks(grid);
        // Back online, paging reaches the last page and the end text is hidden again.
        assertEquals(View.GONE, grid.endOfListText.getVisibility());
    }

    @Test
    public void keyboardSearchRunsOnlyOnceProductsAreThere() {
        SearchProductActivity grid = open("DEMO3", SearchProductActivity.class);
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(grid.searchEditText, 0);
        // The search action hides the soft keyboard. Under DEMO3, no products have arrived even
        // after 500 ms.
        grid.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        AppHost.idle(500);
        assertTrue(grid.productList.isEmpty());
        grid = socks(open("DEMO7", SearchProductActivity.class));
        SearchProductEditorActionListener listener = new SearchProductEditorActionListener(grid);
        // Only the search action is handled; DONE returns false.
        assertFalse(listener.onEditorAction(grid.searchEditText, EditorInfo.IME_ACTION_DONE, null));
        grid.searchEditText.setText("beanie");
        grid.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new query clears the list and sets isLoading at once, before any result arrives.
        assertTrue(grid.productList.isEmpty() && grid.isLoading);
        assertEquals("Wool Beanie", socks(grid).productList.get(0).getTitle());
        // "beanie" matches a single product.
        assertEquals(1, grid.productList.size());
    }

    @Test
    public void addFetchesTheWholeProductThenItsOptionsGoToTheCart() {
        SearchProductActivity grid = socks(open("DEMO7", SearchProductActivity.class));
        // The first variant of product 0 is the one the options dialog adds by default in
        // confirm().
        String variant = grid.products.get(0).getVariantList().get(0).getVariants_Id();
        int before = CartHelper.getInstance(app).getQuantity(variant);
        add(grid, 0);
        // The first add shows the progress dialog while the whole product is fetched, then the
        // options dialog replaces it.
        assertTrue(grid.progressDialog.isShowing());
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProductOptionsDialog));
        assertFalse(grid.progressDialog.isShowing());
        assertTrue(grid.products.get(0).isAllDetailsAvailable());
        confirm(variant, before + 1);
        add(grid, 0);
        // Details are now complete, so a second add opens the options dialog immediately, with no
        // fetch.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProductOptionsDialog);
        confirm(variant, before + 2);
        AppHost.server().stop();
        // With the server stopped, the fetch for product 1 ends with the progress dialog hidden
        // and no options dialog after it.
        add(grid, 1);
        assertTrue(AppHost.idleUntil(() -> !grid.progressDialog.isShowing()));
        assertEquals(grid.progressDialog, ShadowDialog.getLatestDialog());
    }

    private static void add(SearchProductActivity grid, int position) {
        RecyclerView list = grid.findViewById(R.id.search_product_list);
        // No header row is in this grid, so the adapter position is the product index.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnAddtocart).performClick();
    }

    private void confirm(String variant, int quantity) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(AppHost.idleUntil(() -> app.getString(R.string.added_to_cart).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(quantity, CartHelper.getInstance(app).getQuantity(variant));
        // Resetting ShadowToast stops the next wait from matching this same toast.
        ShadowToast.reset();
    }

    @Test
    public void suggestionsAndMatchesForEachKeyword() {
        // Under SEARCHC the products section lists two items before any search.
        SearchProductNewActivity search = open("SEARCHC", SearchProductNewActivity.class);
        assertTrue(AppHost.idleUntil(() -> search.productsList.getAdapter() != null));
        assertEquals(View.VISIBLE, search.productsTitle.getVisibility());
        assertEquals(2, search.productsList.getAdapter().getCount());
        EditText field = search.findViewById(R.id.search_product_input);
        field.setText("ea");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A matching keyword shows the results list, with "sneakers" first, and hides the products
        // title.
        assertTrue(AppHost.idleUntil(() -> search.searchResultsLayout.getVisibility() == View.VISIBLE && search.productsTitle.getVisibility() == View.GONE));
        ListView keywords = (ListView) search.searchResultsList;
        assertEquals("sneakers", keywords.getAdapter().getItem(0));
        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.idleUntil(() -> search.searchResultsLayout.getVisibility() == View.GONE));
        // With the server stopped, a search logs an AnalyticsTracker event with status no_api_call
        // and the typed keyword.
        AppHost.server().stop();
        field.setText("ea");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.idleUntil(() -> ShadowLog.getLogsForTag("AnalyticsTracker").stream()
                .anyMatch(log -> log.msg.contains("\"status\":\"no_api_call\"") && log.msg.contains("\"keywords\":\"ea\""))));
    }
}

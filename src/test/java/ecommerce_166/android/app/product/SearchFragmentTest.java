/*
 * Drives the search page as a user reaches it: a preview code is entered on the preview screen,
 * the menu is launched, and the Search row of its feature drawer is found and tapped. Tests then
 * type into the search field, wait on the fragment's product list and searching flag, and read
 * rows, messages, toasts and started intents. The preview codes select different sample apps,
 * which choose the search backend, the layout and the category screen beside the results, so the
 * same keyword is checked against each. prefs is cleared before every preview, so each code starts
 * from an empty configuration.
 */
package ecommerce_166.android.app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.MainMenuTypeThree;
import ecommerce_166.android.app.R;
import ecommerce_166.android.app.activities.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.customView.PAGridLayoutManager;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * Set by page() and read by categories() and the tests; each page() call replaces it with a
     * new menu.
     */
    private MainMenuTypeThree host;

    /** From the start: the app's preview code, then the search page as a page of the menu. */
    private SearchFragment open(String code) {
        preview(code);
        return page(false);
    }

    private void preview(String code) {
        // Cleared first, so values from an earlier code don't carry into this one.
        prefs.edit().clear().commit();
        PreviewActivity preview = AppHost.launch(PreviewActivity.class).get();
        ((EditText) preview.findViewById(R.id.code_edit_text)).setText(code);
        preview.findViewById(R.id.submit_button).performClick();
        // The preview screen starting another activity is the sign that the code was accepted.
        // That intent is dropped, and page() launches the menu itself.
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).getNextStartedActivity() != null));
    }

    /** The menu's search page, as its row in the drawer opens it; the menu left (paused, stopped) at once if asked. */
    private SearchFragment page(boolean leave) {
        ActivityController<MainMenuTypeThree> menu = AppHost.launch(MainMenuTypeThree.class);
        host = menu.get();
        RecyclerView features = host.findViewById(R.id.feature_list);
        View row = null;
        // Scrolls one position at a time and stops when the row just fetched is labelled Search. A
        // drawer without that row fails once idleUntil gives up on a position past the end.
        for (int i = 0; row == null || !"Search".contentEquals(((TextView) row.findViewById(R.id.featured_label)).getText()); i++) {
            int position = i;
            features.scrollToPosition(i);
            // A holder exists only once its position is laid out, so each scroll is waited on.
            assertTrue(AppHost.idleUntil(() -> features.findViewHolderForAdapterPosition(position) != null));
            row = features.findViewHolderForAdapterPosition(i).itemView;
        }
        row.performClick();
        if (leave) {
            // Leaving at once means the lookups below run with the menu paused and stopped.
            menu.pause().stop();
        }
        SearchFragment page = (SearchFragment) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchFragment).findFirst().get();
        // The search page adds its category fragment later, so the test waits for it.
        assertTrue(AppHost.idleUntil(() -> categories() != null));
        return page;
    }

    private androidx.fragment.app.Fragment categories() {
        return host.getSupportFragmentManager().findFragmentById(R.id.f_container_search_fragment);
    }

    private static SearchFragment search(SearchFragment page, String text, int found) {
        page.searchInput.setText(text);
        // Typing alone starts the search. With found set to 0, the wait ends as soon as searching
        // is false.
        assertTrue(AppHost.idleUntil(() -> page.products.size() >= found && !page.searching));
        return page;
    }

    private static SearchFragment.ProductAdapter.ProductViewHolder row(SearchFragment page, int position) {
        // Null when that position is not laid out.
        return (SearchFragment.ProductAdapter.ProductViewHolder) page.productRecycler.findViewHolderForAdapterPosition(position);
    }

    private static void awaitToast(String text) {
        // String.valueOf turns an absent toast into text, so the comparison fails instead of
        // throwing. The reset keeps the next wait from matching this toast again.
        assertTrue(text, AppHost.idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        ShadowToast.reset();
    }

    @Test
    public void openingChoosesTheLayoutAndShowsTheCategoryScreen() {
        preview("DEMO7");
        // With the menu left, the DEMO7 page still picks a grid layout and the default category
        // screen.
        SearchFragment page = page(true);
        assertTrue(page.productRecycler.getLayoutManager() instanceof PAGridLayoutManager);
        assertTrue(categories() instanceof CategoryDefaultFragment);
        // SEARCHC puts three items ahead of the products, gives its category screen feature 2 and
        // uses the instantsearchplus integration.
        page = open("SEARCHC");
        assertEquals(3, page.extraItemCount);
        assertEquals("2", categories().getArguments().getString("app_feature_id"));
        assertEquals("instantsearchplus", page.searchIntegration.getType());
    }

    @Test
    public void typedKeywordPagesThroughItsMatchesAndARowOpensItsProduct() {
        // The first page has two matches. The first shows a video icon and a discount; the second
        // is out of stock, so its image is half transparent.
        SearchFragment page = search(open("DEMO7"), "ea", 2);
        assertEquals("Results for \"ea\"", page.messageText.getText().toString());
        assertEquals(View.VISIBLE, row(page, 0).videoIcon.getVisibility());
        assertEquals("79.00 17% off", row(page, 0).priceView.getText() + " " + row(page, 0).discountView.getText());
        assertEquals(0.5f, row(page, 1).imageView.getAlpha(), 0);
        assertEquals(View.VISIBLE, row(page, 1).outOfStockText.getVisibility());
        // Scrolling to the end fetches the third and last match and shows the end-of-list text.
        page.productRecycler.scrollBy(0, 2000);
        assertTrue(AppHost.idleUntil(() -> page.products.size() == 3));
        assertEquals(page.getString(R.string.product_list_end), page.endOfListText.getText().toString());
        // Tapping a row opens its product, tagged with Search as the source page.
        row(page, 0).containerView.performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals("Search", details.getStringExtra("SOURCE PAGE"));
        assertEquals("Trail Running Sneakers", ((privaza.android.baselib.model.ProductModel) details.getParcelableExtra("TAG")).getTitle());
    }

    @Test
    public void noMatchEmptyFieldAndOffline() {
        SearchFragment page = search(open("DEMO7"), "zzz", 0);
        assertTrue(AppHost.idleUntil(() -> "No results for \"zzz\"".equals(page.messageText.getText().toString())));
        // The clear icon empties the field and hides itself.
        host.findViewById(R.id.iv_clear).performClick();
        assertEquals(View.GONE, page.clearIcon.getVisibility());
        // A search action on the empty field sends nothing, so the old message stays.
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(600);
        assertEquals("No results for \"zzz\"", page.messageText.getText().toString());
        // Offline, the search action shows the prompt to search, and typing gives the
        // check-internet toast instead of a request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(page.getString(R.string.search_for_product), page.messageText.getText().toString());
        page.searchInput.setText("ea");
        AppHost.idle(600);
        assertEquals(page.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherBackendsAnswerTheSameKeyword() {
        // SEARCHB and SEARCHD reach the same two matches for ea.
        search(open("SEARCHB"), "ea", 2);
        search(open("SEARCHD"), "ea", 2);
        SearchFragment page = search(open("SEARCHC"), "ea", 2);
        // SEARCHC also fills keyword and category suggestions, which arrive separately, hence the
        // wait for both adapters.
        assertTrue(AppHost.idleUntil(() -> page.keywordAdapter != null && page.categoryAdapter != null));
        RecyclerView keywords = page.keywordRecycler, categories = page.categoryRecycler;
        assertEquals("Shoes", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_category_item_title)).getText().toString());
        categories.getChildAt(0).performClick();
        // The Shoes suggestion opens the product list of category 102.
        assertEquals("102", shadowOf(host).getNextStartedActivity().getStringExtra("ID"));
        keywords.getChildAt(2).performClick();
        search(page, "beanie", 1);
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(5, page.productAdapter.getItemViewType(page.extraItemCount));
    }

    @Test
    public void rowActionsFavouriteShareAndAddToCart() {
        SearchFragment page = search(open("DEMO7"), "ea", 2);
        ViewGroup actions = row(page, 0).actionsContainer;
        actions.getChildAt(0).performClick();
        // The first action stores the product as a favourite, and findFavorite then returns 0 for
        // it.
        assertEquals(0, page.favoritesManager.findFavorite(page.products.get(0)));
        actions.getChildAt(1).performClick();
        // Sharing starts a chooser whose wrapped intent carries text naming the product, and the
        // server receives a Shared Product event.
        Intent shared = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Trail Running Sneakers"));
        assertTrue(AppHost.idleUntil(() -> AppHost.server().received.toString().contains("Shared Product")));
        actions.getChildAt(2).performClick();
        // Adding to cart opens a variant dialog. Choosing its second option and confirming adds
        // the product, and the cart quantity read with index 1 is then 1.
        SearchFragment.VariantDialog dialog = (SearchFragment.VariantDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.ll_product_option_values_container)).getChildAt(1).performClick();
        dialog.findViewById(R.id.btnConfirm).performClick();
        awaitToast(host.getString(R.string.added_to_cart));
        assertEquals(1, page.favoritesManager.getCartQuantity(page.products.get(0), 1));
        // A product from the second page can be added too.
        page.productRecycler.scrollBy(0, 2000);
        assertTrue(AppHost.idleUntil(() -> page.products.size() == 3));
        row(page, 2).actionsContainer.getChildAt(2).performClick();
        awaitToast(host.getString(R.string.added_to_cart));
    }

    @Test
    public void stepperChangesTheCartQuantity() {
        SearchFragment page = search(open("SEARCHD"), "ea", 2);
        assertTrue(AppHost.idleUntil(() -> row(page, 0) != null));
        // Under SEARCHD the rows show a quantity stepper: increase makes 1, typing 3 into the
        // count's dialog sets 3, and decrease makes 2.
        row(page, 0).actionsContainer.findViewById(R.id.iv_item_product_increase_quantity).performClick();
        TextView[] count = new TextView[1];
        assertTrue(AppHost.idleUntil(() -> "1".equals((count[0] = row(page, 0).actionsContainer.findViewById(R.id.tv_item_product_variant_quantity)).getText().toString())));
        count[0].performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(edit).getView()).setText("3");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(() -> page.favoritesManager.getCartQuantity(page.products.get(0), 0) == 3));
        row(page, 0).actionsContainer.findViewById(R.id.iv_item_product_decrease_quantity).performClick();
        assertTrue(AppHost.idleUntil(() -> page.favoritesManager.getCartQuantity(page.products.get(0), 0) == 2));
        // After idling, the keyword and the row's count are unchanged, so cart changes neither
        // restart the search nor reset the row.
        AppHost.idle(1000);
        assertEquals("ea", page.searchInput.getText().toString());
        assertEquals("2", row(page, 0).actionsContainer.<TextView>findViewById(R.id.tv_item_product_variant_quantity).getText().toString());
    }

    @Test
    public void barcodeIconAsksForTheCameraThenScans() {
        SearchFragment page = open("DEMO7");
        host.findViewById(R.id.iv_search_barcode).performClick();
        // The mask keeps only the low 16 bits of the recorded request code, so any bits the host
        // adds above them don't change the check for 2.
        assertEquals(2, shadowOf(host).getLastRequestedPermission().requestCode & 0xffff);
        // Denial shows an alert. After its button, opening the page again shows the no-camera
        // layout.
        page.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        page = open("DEMO7");
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_search_barcode_no_camera).getVisibility());
        // Granting stores the permission in prefs, finishes the menu and starts the next activity
        // with AutoFocus set.
        page.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs.getBoolean("has_camera_permission", false));
        assertTrue(host.isFinishing());
        assertTrue(shadowOf(host).getNextStartedActivity().getBooleanExtra("AutoFocus", false));
    }

}

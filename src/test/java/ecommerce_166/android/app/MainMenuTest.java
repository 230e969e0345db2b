/*
 * Drives the app's main menus and the one-feature container under Robolectric, against the server
 * that AppHost.server() supplies. store fetches an app by its preview code, writes it to shared
 * preferences and builds the start intent; menu then launches a menu class with that intent and
 * waits for its list adapter. Small helpers tap rows, the header's navigation button and dialog
 * buttons, and each one waits through AppHost.idle so that posted work runs before the next
 * assertion. started reads and removes the next activity the app launched, so every call moves
 * forward through that queue. freshProcess runs before each test to reset static state that would
 * otherwise carry over between tests in one JVM.
 */
package ecommerce_166.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import ecommerce.plobalapps.shopify.common.Utility;

import ecommerce_166.android.app.MainMenuTypeThree.CategoryAdapter.CategoryViewHolder;

import ecommerce_166.android.app.activities.LoginActivity;
import ecommerce_166.android.app.activities.MainActivityContainer;
import ecommerce_166.android.app.adapters.FontSpinnerAdapter;
import ecommerce_166.android.app.helpers.AppHelper;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.utils.CartHelper;

/** The main menus (types 3, 2, 7) and the one-feature container. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final android.content.SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /** As a new process: earlier menus get no broadcasts; nobody is signed in. */
    @Before
    public void freshProcess() throws Exception {
        // LocalBroadcastManager keeps a single static instance, stored in mInstance. Setting that
        // field to null through reflection makes the next getInstance build a new one, so
        // receivers registered by menus in earlier tests no longer hear this test's broadcasts.
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Signs out through Utility so that each test starts with no customer, whoever an earlier
        // test signed in.
        Utility.getInstance(app).logout();
    }

    /** Stores the code's app (menu type replaced unless null); the intent opening its start feature. */
    private Intent store(String code, String menuType) throws Exception {
        // Posts the code as form data to the server's app/preview and parses the whole reply body
        // as JSON. A failed call or a body that is not JSON throws out of store.
        JSONObject reply = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(AppHost.server().baseUrl() + "app/preview")
                .post(new FormBody.Builder().add("code", code).build()).build()).execute().body().string());
        // Overwriting menu_type inside the reply's app object shows one stored app as another menu
        // style, as typeTwoDrillsDownAndBack does with "2".
        if (menuType != null) {
            reply.getJSONObject("app").put("menu_type", menuType);
        }
        // commit writes synchronously, unlike apply, so the activity launched next already reads
        // this code and app.
        prefs.edit().putString("preview_code", code)
                .putString(app.getString(R.string.review_client_details), reply.toString()).commit();
        // AppHelper turns the reply's start_feature into feature_json. The target class is
        // MainMenuTypeThree, which menu replaces with the requested subclass through setClass.
        return new Intent(app, MainMenuTypeThree.class).putExtra("feature_json",
                new AppHelper(app).getFeatureJson(reply.getJSONObject("app").getString("start_feature")));
    }

    private <T extends MainMenuTypeThree> T menu(Class<T> type, String code, String menuType) throws Exception {
        T menu = AppHost.launch(type, store(code, menuType).setClass(app, type)).get();
        // The menu list gets its adapter only after the app has loaded, so waiting for it keeps
        // the row lookups below from reading an empty list.
        AppHost.idleUntil(() -> menu.menuRecyclerView.getAdapter() != null);
        return menu;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idles first so that a layout pass can place the holders.
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        AppHost.idle(100);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void tapCategory(MainMenuTypeThree menu, int position) {
        ((CategoryViewHolder) row(menu.menuRecyclerView, position)).itemLayout.performClick();
        AppHost.idle(100);
    }

    private static Toolbar header(Activity activity) {
        // Relies on the layout root being the first child of the content frame and the toolbar
        // being that root's first child.
        return (Toolbar) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** Taps the header's navigation; Robolectric draws nothing, so the drawer's slide is stepped here. */
    private static void tapNavigation(MainMenuTypeThree menu) {
        // The toolbar's navigation icon is an ImageButton child, so clicking every ImageButton
        // child taps it. header is looked up again on each pass.
        for (int i = 0; i < header(menu).getChildCount(); i++) {
            if (header(menu).getChildAt(i) instanceof ImageButton) {
                header(menu).getChildAt(i).performClick();
            }
        }
        // Ten computeScroll calls, 50 ms apart, step the drawer's settle animation by hand so that
        // isDrawerOpen reflects the tap.
        for (int i = 0; i < 10; i++) {
            menu.drawer.computeScroll();
            AppHost.idle(50);
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void tapDialogButton(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppHost.idle(50);
    }

    private static void broadcast(Activity activity, String action) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(action));
        AppHost.idle(100);
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Returns the short class name followed by the ID extra, for example
        // ".activities.ProductActivity 106", or "... null" when the intent has no ID.
        // getNextStartedActivity removes the intent it returns, so two calls never report the same
        // start.
        return next == null ? null : next.getComponent().getShortClassName() + " " + next.getStringExtra("ID");
    }

    @Test
    public void typeThreePagesDrawerAndCategories() throws Exception {
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", null);
        // The header title follows the pager: page 0 shows "Categories" and page 3 shows "Search".
        assertEquals("Categories", header(menu).getTitle());
        menu.pager.setCurrentItem(3);
        assertEquals("Search", header(menu).getTitle());
        tapNavigation(menu);
        assertTrue(menu.drawer.isDrawerOpen(GravityCompat.START));
        // Selecting page 99, which is out of range, must send the server a report whose text
        // mentions MenuPageChange.
        new MenuPageChangeListener(menu).onPageSelected(99);
        assertTrue(AppHost.idleUntil(() -> AppHost.server().received.stream().anyMatch(r -> r.toString().contains("MenuPageChange"))));
        // Tapping a category that has children expands it in place: its arrow turns to 270 degrees
        // and a nested list of two subcategories appears.
        tapCategory(menu, 0);
        CategoryViewHolder shirts = (CategoryViewHolder) row(menu.menuRecyclerView, 0);
        assertEquals(270f, shirts.arrowIcon.getRotation(), 0);
        assertEquals(2, shirts.subCategoryList.getAdapter().getItemCount());
        CategoryViewHolder linen = (CategoryViewHolder) row(shirts.subCategoryList, 0);
        linen.itemLayout.performClick();
        // Tapping the same leaf twice must start product 106 both times.
        for (int tap = 0; tap < 2; tap++) {
            ((CategoryViewHolder) row(linen.subCategoryList, 1)).itemLayout.performClick();
            assertEquals(".activities.ProductActivity 106", started());
        }
        // positionPath joins the position at each level with dashes: top row 0, its sub-row 0,
        // then that row's sub-row 1 give "0-0-1".
        assertEquals("0-0-1", ((MainMenuTypeThree.CategoryAdapter) linen.subCategoryList.getAdapter()).positionPath);
        // A second tap on an open category collapses it and hides the nested list. Row 2 has no
        // children, so it opens product 104 directly.
        tapCategory(menu, 0);
        assertEquals(View.GONE, shirts.subCategoryList.getVisibility());
        tapCategory(menu, 2);
        assertEquals(".activities.ProductActivity 104", started());
    }

    @Test
    public void typeTwoDrillsDownAndBack() throws Exception {
        // With menu_type "2" the same categories drill down instead of expanding: the title
        // becomes the tapped category and the list holds its two children. The navigation tap then
        // returns to the four top-level rows and leaves the drawer closed.
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", "2");
        tapCategory(menu, 0);
        assertEquals("Shirts", menu.menuTitle.getText().toString());
        assertEquals(2, menu.menuRecyclerView.getAdapter().getItemCount());
        tapNavigation(menu);
        assertEquals(4, menu.menuRecyclerView.getAdapter().getItemCount());
        assertFalse(menu.drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void loginAndLogout() throws Exception {
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", null);
        // The login button starts the login screen for a result with request code 201. The sign-in
        // itself is done through Utility, and RESULT_OK is delivered by hand.
        menu.loginButtonText.performClick();
        assertEquals(201, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        Utility.getInstance(app).login(new JSONObject().put("id", "5001").put("first_name", "Jane"));
        shadowOf(menu).receiveResult(new Intent(menu, LoginActivity.class), Activity.RESULT_OK, null);
        // After the result, the button shows the customer's first name and the first feature row
        // becomes logout.
        assertEquals("Jane", text(menu.loginButtonText));
        RecyclerView features = menu.findViewById(R.id.feature_list);
        assertEquals(app.getString(R.string.logout), ((TextView) row(features, 0).itemView.findViewById(R.id.featured_label)).getText());
        // The row's prompt is declined with the negative button; the logout button's prompt is
        // then accepted with the positive one. The progress dialog must appear and then close, and
        // the customer must end up signed out.
        row(features, 0).itemView.performClick();
        tapDialogButton(android.R.id.button2);
        menu.findViewById(R.id.logout_button).performClick();
        tapDialogButton(android.R.id.button1);
        assertTrue(ShadowDialog.getShownDialogs().contains(menu.progressDialog));
        assertTrue(AppHost.idleUntil(() -> !menu.progressDialog.isShowing()));
        assertFalse(Utility.getInstance(app).IsUserLoggedIn());
        assertEquals(app.getString(R.string.login_caps), text(menu.loginButtonText));
        // Once signed out, feature row 0 starts the login for a result again, and row 1 moves the
        // pager to page 1.
        row(features, 0).itemView.performClick();
        assertEquals(201, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        row(features, 1).itemView.performClick();
        assertEquals(1, menu.pager.getCurrentItem());
    }

    @Test
    public void linksCartLabelAndLiveStream() throws Exception {
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", null);
        menu.findViewById(R.id.link_1).performClick();
        // peekNextStartedActivity leaves the intent queued, so started can still check it and
        // remove it.
        assertEquals("Shirts", shadowOf(app).peekNextStartedActivity().getStringExtra("title"));
        assertEquals(".activities.ProductActivity 101", started());
        // link_4 starts no activity, and link_3 moves the pager to page 4 after half a second.
        menu.findViewById(R.id.link_4).performClick();
        assertNull(started());
        menu.findViewById(R.id.link_3).performClick();
        AppHost.idle(500);
        assertEquals(4, menu.pager.getCurrentItem());
        // Each tap on the edit label toggles it between done and edit.
        menu.editLabel.performClick();
        assertEquals(app.getString(R.string.done), text(menu.editLabel));
        menu.editLabel.performClick();
        assertEquals(app.getString(R.string.edit), text(menu.editLabel));
        // The live stream opens without an ID extra. With no active network, the same button only
        // shows the check_internet toast.
        menu.findViewById(R.id.live_stream_button).performClick();
        assertEquals(".activities.LiveStreamingActivity null", started());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.live_stream_button).performClick();
        assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartUpdateWhileInUse() throws Exception {
        // Launched through the controller so that it can be paused and resumed. The search page is
        // page 3, and its field is reached through currentFragment.
        ActivityController<MainMenuTypeThree> controller = AppHost.launch(MainMenuTypeThree.class, store("DEMO3", null));
        MainMenuTypeThree menu = controller.get();
        menu.pager.setCurrentItem(3);
        AppHost.idle(300);
        TextView search = menu.currentFragment.getView().findViewById(R.id.et_search_input);
        search.setText("sock");
        // While the menu is paused, a cart change must leave the typed search alone; once the menu
        // is resumed, the same change clears the search to empty.
        controller.pause();
        CartHelper.getInstance(app).clear();
        AppHost.idle(100);
        assertEquals("sock", search.getText().toString());
        controller.resume();
        CartHelper.getInstance(app).clear();
        AppHost.idle(100);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void typeSevenGridBadgesAndRefresh() throws Exception {
        MainMenuTypeSeven menu = menu(MainMenuTypeSeven.class, "DEMO7", null);
        RecyclerView grid = menu.findViewById(R.id.feature_grid);
        // The grid item at position 10 starts with its badge hidden.
        assertEquals(View.GONE, row(grid, 10).itemView.findViewById(R.id.grid_badge).getVisibility());
        // Tapping grid item 1 selects pager page 1 and shows that item's selection background.
        row(grid, 1).itemView.performClick();
        assertEquals(1, menu.pager.getCurrentItem());
        assertEquals(View.VISIBLE, row(grid, 1).itemView.findViewById(R.id.grid_background).getVisibility());
        // After the update broadcast, the badge at position 10 must become visible and show "2".
        // idleUntil waits for it because the badge appears only later.
        broadcast(menu, "init_update_broadcast");
        assertTrue(AppHost.idleUntil(() -> row(grid, 10).itemView.findViewById(R.id.grid_badge).getVisibility() == View.VISIBLE));
        assertEquals("2", text(row(grid, 10).itemView.findViewById(R.id.grid_badge)));
    }

    @Test
    public void failedSideMenuTurnsTheDrawerOff() throws Exception {
        // The intent is built from the DEMO3 reply, but the stored preview code is replaced by
        // NONE before launch. The menu must then end with the drawer turned off in
        // AppGlobals.appConfig.
        Intent start = store("DEMO3", null);
        prefs.edit().putString("preview_code", "NONE").commit();
        AppHost.launch(MainMenuTypeThree.class, start);
        assertTrue(AppHost.idleUntil(() -> !AppGlobals.appConfig.getMenuThemeModel().isDrawer()));
    }

    @Test
    public void containerShowsOneFeaturePageAndFontRows() {
        // feature_details carries the feature as a JSON string. feature_name becomes the header
        // title, and a page fragment must be added to page_container.
        MainActivityContainer container = AppHost.launch(MainActivityContainer.class, new Intent(app, MainActivityContainer.class)
                .putExtra("feature_details", "{\"feature_name\": \"Size guide\", \"container_id\": \"4\"}")).get();
        assertEquals("Size guide", header(container).getTitle().toString());
        assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.page_container).isAdded());
        // When elements_json holds a webview_url, the first child of page_container is a WebView
        // that loads that address.
        MainActivityContainer web = AppHost.launch(MainActivityContainer.class, new Intent(app, MainActivityContainer.class)
                .putExtra("feature_details", "{\"container_id\": \"4\", \"elements_json\": {\"webview_url\": \"http://127.0.0.1/page\"}}")).get();
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.page_container)).getChildAt(0);
        assertEquals("http://127.0.0.1/page", shadowOf(page).getLastLoadedUrl());
        // A drop-down row from FontSpinnerAdapter must carry a typeface that is neither null nor
        // the default.
        TextView row = (TextView) new FontSpinnerAdapter(container, android.R.layout.simple_list_item_1, List.of("Aa")).getDropDownView(0, null, null);
        assertTrue(row.getTypeface() != null && row.getTypeface() != android.graphics.Typeface.DEFAULT);
    }
}

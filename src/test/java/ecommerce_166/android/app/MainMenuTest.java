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

import ecommerce_166.android.app.activities.LoginActivity;
import ecommerce_166.android.app.activities.MainActivityContainer;
import ecommerce_166.android.app.adapters.FontSpinnerAdapter;
import ecommerce_166.android.app.helpers.AppHelper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.common.AppGlobals;

/** The main menu of types 3, 2 and 7: pages, drawer, side menu, links, sign-in and refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** As in a new process: no menus of earlier tests get broadcasts, nobody is signed in. */
    @Before
    public void freshProcess() throws Exception {
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Utility.getInstance(app).logout();
    }

    /** Stores the preview code's app (its menu type replaced, unless null); the intent that opens its start feature. */
    private Intent store(Class<?> type, String code, String menuType) throws Exception {
        JSONObject reply = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(AppHost.server().baseUrl() + "app/preview")
                .post(new FormBody.Builder().add("code", code).build()).build()).execute().body().string());
        if (menuType != null) {
            reply.getJSONObject("app").put("menu_type", menuType);
        }
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("preview_code", code)
                .putString(app.getString(R.string.review_client_details), reply.toString()).commit();
        return new Intent(app, type).putExtra("feature_json",
                new AppHelper(app).getFeatureJson(reply.getJSONObject("app").getString("start_feature")));
    }

    /** The menu of the preview code's app on its start feature, its side menu loaded. */
    private <T extends MainMenuTypeThree> T menu(Class<T> type, String code, String menuType) throws Exception {
        T menu = AppHost.launch(type, store(type, code, menuType)).get();
        AppHost.idleUntil(() -> menu.menuRecyclerView.getAdapter() != null);
        return menu;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        AppHost.idle(100);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void tapCategory(MainMenuTypeThree menu, int position) {
        ((MainMenuTypeThree.CategoryAdapter.CategoryViewHolder) row(menu.menuRecyclerView, position)).itemLayout.performClick();
        AppHost.idle(100);
    }

    private static Toolbar header(Activity activity) {
        return (Toolbar) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static void tapNavigation(MainMenuTypeThree menu) {
        for (int i = 0; i < header(menu).getChildCount(); i++) {
            if (header(menu).getChildAt(i) instanceof ImageButton) {
                header(menu).getChildAt(i).performClick();
            }
        }
        // Robolectric draws nothing, so the drawer's slide is stepped here.
        for (int i = 0; i < 10; i++) {
            menu.drawer.computeScroll();
            AppHost.idle(50);
        }
    }

    private static void tapDialogButton(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppHost.idle(50);
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName() + " " + next.getStringExtra("ID");
    }

    @Test
    public void typeThreeOpensOnItsStartFeatureSwipesAndOpensTheDrawer() throws Exception {
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", null);
        assertEquals("Categories", header(menu).getTitle().toString());
        menu.pager.setCurrentItem(3);
        assertEquals("Search", header(menu).getTitle().toString());
        assertEquals(3, menu.selectedPosition);
        tapNavigation(menu);
        assertTrue(menu.drawer.isDrawerOpen(GravityCompat.START));
        new MenuPageChangeListener(menu).onPageSelected(99);
        assertTrue(AppHost.idleUntil(() -> AppHost.server().received.stream()
                .anyMatch(r -> "MenuPageChangeListener".equals(r.optString("screen")))));
    }

    @Test
    public void sideMenuExpandsCollapsesAndOpensALeaf() throws Exception {
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", null);
        assertEquals(3, menu.menuRecyclerView.getAdapter().getItemCount());
        tapCategory(menu, 0);
        MainMenuTypeThree.CategoryAdapter.CategoryViewHolder shirts = (MainMenuTypeThree.CategoryAdapter.CategoryViewHolder) row(menu.menuRecyclerView, 0);
        assertEquals(270f, shirts.arrowIcon.getRotation(), 0);
        assertEquals(1, shirts.subCategoryList.getAdapter().getItemCount());
        tapCategory(menu, 0);
        assertEquals(View.GONE, shirts.subCategoryList.getVisibility());
        tapCategory(menu, 2);
        assertEquals(".activities.ProductActivity 104", started());
    }

    @Test
    public void typeTwoDrillsDownAndBackOneLevel() throws Exception {
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", "2");
        tapCategory(menu, 0);
        assertEquals("Shirts", menu.menuTitle.getText().toString());
        assertEquals(1, menu.menuRecyclerView.getAdapter().getItemCount());
        assertEquals(1, AppGlobals.categoryBackStack.size());
        tapNavigation(menu);
        assertEquals(3, menu.menuRecyclerView.getAdapter().getItemCount());
        assertFalse(menu.drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void loginOpensItsScreenAndLogoutAsksFirst() throws Exception {
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", null);
        menu.loginButtonText.performClick();
        assertEquals(201, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        Utility.getInstance(app).login(new JSONObject().put("id", "5001").put("first_name", "Jane"));
        shadowOf(menu).receiveResult(new Intent(menu, LoginActivity.class), -1, null);
        assertEquals("Jane", menu.loginButtonText.getText().toString());
        RecyclerView features = menu.findViewById(R.id.feature_list);
        assertEquals(app.getString(R.string.logout), ((TextView) row(features, 0).itemView.findViewById(R.id.featured_label)).getText());
        row(features, 0).itemView.performClick();
        tapDialogButton(android.R.id.button2);
        menu.findViewById(R.id.logout_button).performClick();
        tapDialogButton(android.R.id.button1);
        assertTrue(ShadowDialog.getShownDialogs().contains(menu.progressDialog));
        assertTrue(AppHost.idleUntil(() -> !menu.progressDialog.isShowing()));
        assertFalse(Utility.getInstance(app).IsUserLoggedIn());
        assertEquals(app.getString(R.string.login_caps), menu.loginButtonText.getText().toString());
        row(features, 1).itemView.performClick();
        assertEquals(1, menu.pager.getCurrentItem());
    }

    @Test
    public void linksOpenTheirTargetsAndTheCartPageToggles() throws Exception {
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", null);
        menu.findViewById(R.id.link_1).performClick();
        assertEquals(".activities.ProductActivity 101", started());
        menu.findViewById(R.id.link_4).performClick();
        assertNull(started());
        menu.findViewById(R.id.link_3).performClick();
        AppHost.idle(500);
        assertEquals(4, menu.pager.getCurrentItem());
        menu.editLabel.performClick();
        assertEquals(app.getString(R.string.done), menu.editLabel.getText().toString());
        menu.editLabel.performClick();
        assertEquals(app.getString(R.string.edit), menu.editLabel.getText().toString());
    }

    @Test
    public void liveStreamNeedsAConnection() throws Exception {
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", null);
        menu.findViewById(R.id.live_stream_button).performClick();
        assertEquals(".activities.LiveStreamingActivity null", started());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.live_stream_button).performClick();
        assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeSevenGridSelectsTheTappedFeatureAndCountsTheCart() throws Exception {
        MainMenuTypeSeven menu = menu(MainMenuTypeSeven.class, "DEMO7", null);
        RecyclerView grid = menu.findViewById(R.id.feature_grid);
        for (int i = 0; i < 2; i++) {
            privaza.android.baselib.utils.CartHelper.getInstance(app).getCartItems().add(new privaza.android.baselib.model.ShoppingCartItem());
        }
        grid.getAdapter().notifyDataSetChanged();
        TextView cartBadge = row(grid, 3).itemView.findViewById(R.id.grid_badge);
        assertEquals("2", cartBadge.getText().toString());
        assertEquals(View.GONE, row(grid, 5).itemView.findViewById(R.id.grid_badge).getVisibility());
        row(grid, 1).itemView.performClick();
        AppHost.idle(500);
        assertEquals(1, menu.pager.getCurrentItem());
        assertEquals("Categories", header(menu).getTitle().toString());
        assertEquals(View.VISIBLE, row(grid, 1).itemView.findViewById(R.id.grid_background).getVisibility());
        assertEquals(View.INVISIBLE, row(grid, 0).itemView.findViewById(R.id.grid_background).getVisibility());
    }

    @Test
    public void menuRefreshesOnlyWhenEnabled() throws Exception {
        MainMenuTypeSeven menu = menu(MainMenuTypeSeven.class, "DEMO7", null);
        Intent update = new Intent("init_update_broadcast");
        LocalBroadcastManager.getInstance(menu).sendBroadcast(update);
        AppHost.idle(300);
        assertEquals(0, AppGlobals.badgeCount);
        AppGlobals.menuRefreshEnabled = true;
        LocalBroadcastManager.getInstance(menu).sendBroadcast(update);
        assertTrue(AppHost.idleUntil(() -> AppGlobals.badgeCount == 2));
    }

    @Test
    public void failedSideMenuTurnsTheDrawerOff() throws Exception {
        Intent start = store(MainMenuTypeThree.class, "DEMO3", null);
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("preview_code", "NONE").commit();
        MainMenuTypeThree menu = AppHost.launch(MainMenuTypeThree.class, start).get();
        assertTrue(AppHost.idleUntil(() -> !AppGlobals.appConfig.getMenuThemeModel().isDrawer()));
        tapNavigation(menu);
        assertFalse(menu.drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void containerShowsTheFeaturePageAlone() {
        Intent page = new Intent(app, MainActivityContainer.class).putExtra("feature_details", "{\"feature_name\": \"Size guide\", \"container_id\": \"4\"}");
        MainActivityContainer container = AppHost.launch(MainActivityContainer.class, page).get();
        assertEquals("Size guide", header(container).getTitle().toString());
        assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.page_container).getArguments().getString("feature_details").contains("Size guide"));
    }

    @Test
    public void fontRowsAndHidingViews() throws Exception {
        MainMenuTypeThree menu = menu(MainMenuTypeThree.class, "DEMO3", null);
        TextView row = (TextView) new FontSpinnerAdapter(menu, android.R.layout.simple_list_item_1, java.util.Arrays.asList("Aa"))
                .getDropDownView(0, null, menu.drawer);
        assertTrue(row.getTypeface() != null && row.getTypeface() != android.graphics.Typeface.DEFAULT);
        menu.firstView = new View(menu);
        menu.secondView = new View(menu);
        new HideFirstViewAnimationListener(menu).onAnimationEnd(null);
        new HideThirdViewAnimationListener(menu).onAnimationEnd(null);
        assertEquals(View.GONE, menu.firstView.getVisibility());
        assertEquals(View.GONE, menu.secondView.getVisibility());
    }
}

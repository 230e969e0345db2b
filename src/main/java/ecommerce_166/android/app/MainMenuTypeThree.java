/*
 * Builds the main menu screen from the app config: onCreate reads the features, links and menu
 * theme, fills a ViewPager with one page per feature through MenuPagerAdapter and page(), and
 * wires the drawer, header and sign-in controls. Actions go out through performAction() with a
 * Messenger whose main-thread handler, onReply, refreshes the sign-in state. The side menu loads
 * asynchronously from the side_menu config and is disposed in onDestroy, where the three receivers
 * registered in onCreate are also removed. Static state in AppGlobals (the category back stack,
 * the menu theme, the refresh flag) and the static cartTitle are shared with code outside this
 * class.
 */
package ecommerce_166.android.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ecommerce.plobalapps.shopify.common.GetConfigHandler;
import ecommerce.plobalapps.shopify.common.Utility;

import ecommerce_166.android.app.activities.BaseActivity;
import ecommerce_166.android.app.adapters.FeatureListAdapter;
import ecommerce_166.android.app.analytics.AnalyticsTracker;
import ecommerce_166.android.app.helpers.ConnectionChecker;
import ecommerce_166.android.app.product.CategoryDefaultFragment;
import ecommerce_166.android.app.product.CustomerImagesFragment;
import ecommerce_166.android.app.product.DialogHostFragment;
import ecommerce_166.android.app.product.FormFragment;
import ecommerce_166.android.app.product.HomeFragment;
import ecommerce_166.android.app.product.IntegrationsFragment;
import ecommerce_166.android.app.product.MyProfileFragment;
import ecommerce_166.android.app.product.SearchFragment;
import ecommerce_166.android.app.product.ShoppingCartFragment;
import ecommerce_166.android.app.product.StoreFragment;
import ecommerce_166.android.app.provider.AppDetailsProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.CategoryConfigModel;
import privaza.android.baselib.model.CategoryModel;
import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.ThemeModel;
import privaza.android.baselib.model.UserBasicInfo;
import privaza.android.baselib.utils.CartHelper;

/**
 * The main menu: a pager page per feature of the app config, starting at the feature of extra
 * "feature_json", its name in the header; a drawer with the sign-in controls, the side menu's
 * categories (side_menu config), the features, up to four links and the live stream.
 */
public class MainMenuTypeThree extends BaseActivity {

    /** The title the cart is shown under while its page is shown; empty otherwise. */
    static String cartTitle = "";
    final Session session = new Session();
    Fragment currentFragment;
    TextView menuTitle;
    View menuLayout;
    ProgressDialog progressDialog;
    View firstView;
    View secondView;
    TextView loginButtonText;
    ConnectionChecker connectionHelper;
    /**
     * Starts empty, so the loops, counts and adapters work when the config has no features array.
     */
    JSONArray features = new JSONArray();
    /**
     * Read when the cart page is shown and by the grid subclass; it must match the pager's current
     * item for getFragment to return the shown page.
     */
    int selectedPosition;
    MenuPagerAdapter pagerAdapter;
    RecyclerView menuRecyclerView;
    ThemeModel menuTheme;
    CategoryConfigModel categoryConfig;
    ViewPager pager;
    DrawerLayout drawer;
    TextView editLabel;
    /** The root categories' list, while the side menu (type "2") shows a deeper one. */
    private RecyclerView.Adapter<?> rootCategories;
    private SideMenuLoader sideMenuLoader;
    private final CartUpdateReceiver cartUpdateReceiver = new CartUpdateReceiver(this);
    private final MenuRefreshReceiver menuRefreshReceiver = new MenuRefreshReceiver(this);
    private final LogoutReceiver logoutReceiver = new LogoutReceiver(this);
    /**
     * Replies are handled on the main looper, so onReply can touch views directly.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));

    /** Whether the menu is in use: between its resume and pause. */
    static class Session {
        /**
         * Written only by the outer activity's onResume and onPause.
         */
        private boolean active;

        boolean isActive() {
            return active;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        connectionHelper = connectionChecker;
        progressDialog = new ProgressDialog(this);
        drawer = findViewById(R.id.drawer_layout);
        menuLayout = findViewById(R.id.menu_layout);
        menuTitle = findViewById(R.id.menu_title);
        menuRecyclerView = findViewById(R.id.menu_recycler_view);
        loginButtonText = findViewById(R.id.login_button_text);
        editLabel = findViewById(R.id.cart_edit_label);
        pager = findViewById(R.id.menu_pager);
        DrawerToggleListener toggle = new DrawerToggleListener(this, this, drawer, headerView, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        headerView.setNavigationOnClickListener(new NavClickListener(this));
        loginButtonText.setOnClickListener(new LoginClickListener(this));
        registerAppReceiver(logoutReceiver, "logout_broadcast");
        findViewById(R.id.logout_button).setOnClickListener(new LogoutClickListener(this));
        findViewById(R.id.live_stream_button).setOnClickListener(new MenuLiveStreamClickListener(this));
        JSONObject app = appHelper.getAppConfig();
        JSONArray links = new JSONArray();
        // Without an app config, features and links stay empty and menuTheme stays null, which
        // onNavigationClick treats as allowing the drawer.
        if (app != null) {
            features = app.optJSONArray("features") == null ? features : app.optJSONArray("features");
            links = app.optJSONArray("links") == null ? links : app.optJSONArray("links");
            // An absent menu_theme gives optString's empty string, which Gson turns into a null
            // theme.
            menuTheme = new Gson().fromJson(app.optString("menu_theme"), ThemeModel.class);
        }
        AppGlobals.appConfig.setMenuThemeModel(menuTheme);
        // optJSONObject returns null past the end of the array, so with fewer than four links
        // showLink hides the remaining views.
        showLink(R.id.link_1, links.optJSONObject(0), new MenuLinkClickListener(this, links.optJSONObject(0)));
        showLink(R.id.link_2, links.optJSONObject(1), new MenuLinkClickListener(this, links.optJSONObject(1)));
        showLink(R.id.link_3, links.optJSONObject(2), new MenuLinkClickListener(this, links.optJSONObject(2)));
        showLink(R.id.link_4, links.optJSONObject(3), new MenuLinkClickListener(this, links.optJSONObject(3)));
        pagerAdapter = new MenuPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Subclasses override this, and MainMenuTypeSeven needs its grid adapter built here,
        // before updateTitle can be called.
        showFeatures();
        int start = 0;
        try {
            // A missing extra, bad JSON or a missing feature_id throws and leaves page 0; an
            // unknown id gives -1 from indexOf, which Math.max also turns into 0.
            start = Math.max(0, indexOf(new JSONObject(getIntent().getStringExtra("feature_json")).getString("feature_id")));
        } catch (Exception noStartFeature) {
            // The first feature's page.
        }
        // Passing false shows the start page without a scroll animation.
        pager.setCurrentItem(start, false);
        MenuPageChangeListener pageChange = new MenuPageChangeListener(this);
        pager.addOnPageChangeListener(pageChange);
        // The listener is added after setCurrentItem and so misses that first selection, so
        // onPageSelected is called by hand to set up the start page the same way; with no features
        // there is no page 0, and the call is skipped.
        if (start < features.length()) {
            pageChange.onPageSelected(start);
        }
        updateLogin();
        // The back stack is global; clearing it makes this screen's side menu start at its root
        // level.
        AppGlobals.categoryBackStack.clear();
        // The config request runs on the io scheduler and SideMenuLoader gets the converted block
        // on the main thread; the returned loader is kept so onDestroy can dispose it.
        sideMenuLoader = new GetConfigHandler(this, "side_menu", new JSONObject()).sendRequest().map(MainMenuTypeThree::sideMenu)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SideMenuLoader(this, AppGlobals.appData.getMenu_type()));
        // Both local receivers are removed in onDestroy, and the logout receiver is removed there
        // through unregisterReceiver.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.registerReceiver(menuRefreshReceiver, new IntentFilter("init_update_broadcast"));
        broadcasts.registerReceiver(cartUpdateReceiver, new IntentFilter(CartHelper.LINES_REMOVED));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The global flag mirrors session.active and is cleared again in onPause.
        session.active = true;
        AppGlobals.menuRefreshEnabled = true;
        // Runs on every resume, so returning to the cart page always leaves it out of edit mode.
        refreshPage();
    }

    @Override
    protected void onPause() {
        // The flags are cleared before super.onPause, the reverse of their order in onResume.
        session.active = false;
        AppGlobals.menuRefreshEnabled = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(logoutReceiver);
        // sideMenuLoader is always assigned in onCreate, so it is not null here.
        sideMenuLoader.dispose();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(menuRefreshReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartUpdateReceiver);
        super.onDestroy();
    }

    /** The side_menu block's values as the loader takes them: categories, theme, category config. */
    static ConfigModel sideMenu(ConfigModel block) {
        Gson gson = new Gson();
        // Each object is written back to a string with String.valueOf and parsed again into its
        // typed model; a null object becomes the text null, which Gson parses to null. The block
        // is changed in place and the same instance is returned.
        block.object1 = gson.fromJson(String.valueOf(block.object1), new TypeToken<ArrayList<CategoryModel>>() { }.getType());
        block.object2 = gson.fromJson(String.valueOf(block.object2), ThemeModel.class);
        block.object3 = gson.fromJson(String.valueOf(block.object3), CategoryConfigModel.class);
        return block;
    }

    private void showLink(int id, JSONObject link, View.OnClickListener listener) {
        TextView view = findViewById(id);
        view.setText(link == null ? "" : link.optString("title"));
        // A null link clears the text and hides the view; the listener is set in both cases.
        view.setVisibility(link == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(listener);
    }

    /** The features as rows in the drawer. */
    void showFeatures() {
        RecyclerView list = findViewById(R.id.feature_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new FeatureListAdapter(this, features, getSupportFragmentManager()));
    }

    /** The position of the feature with this id; -1 if there is none. */
    int indexOf(String featureId) {
        for (int i = 0; i < features.length(); i++) {
            // Each entry must be a JSON object; a feature without feature_id compares as the empty
            // string, and when ids repeat the first match wins.
            if (features.optJSONObject(i).optString("feature_id").equals(featureId)) {
                return i;
            }
        }
        return -1;
    }

    /** Shows the page of the feature with this id (if there is one) and closes the drawer. */
    public void showPage(String featureId) {
        // An unknown id leaves the page as it is, but the drawer still closes.
        if (indexOf(featureId) >= 0) {
            pager.setCurrentItem(indexOf(featureId));
        }
        drawer.closeDrawers();
    }

    /** The shown page's name in the header; the cart's page shows its edit label. */
    void updateTitle(String name, String featureId) {
        headerView.setTitle(name);
        // On a match, the feature id itself, not the header name, becomes cartTitle through
        // setCartVisible.
        setCartVisible(featureId.equals(getString(R.string.config_shop_cart)), featureId);
    }

    /** Shows (under this title) or hides the cart: its edit label, and the cart as the current page. */
    void setCartVisible(boolean visible, String title) {
        cartTitle = visible ? title : "";
        editLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The cart's fragment is looked up, or made, at selectedPosition, so selectedPosition
            // must already point at the cart page.
            currentFragment = pagerAdapter.getFragment(selectedPosition);
            refreshPage();
        }
    }

    /** Readies the current page: the cart's page is drawn again, not editing, its edit label reading "edit". */
    void refreshPage() {
        // Only a cart page gets work here; for any other current page, or none yet, nothing
        // happens.
        if (currentFragment instanceof ShoppingCartFragment) {
            editLabel.setText(R.string.edit);
            editLabel.setOnClickListener(new ToggleTextClickListener(this, editLabel, (ShoppingCartFragment) currentFragment));
            // setEditing needs the fragment's view; before the view exists only the label and its
            // listener are reset.
            if (currentFragment.getView() != null) {
                ((ShoppingCartFragment) currentFragment).setEditing(false);
            }
        }
    }

    /** The search page's search cleared, as its clear icon does. */
    void clearSearch() {
        // currentFragment must be the search page with its view created, or this throws.
        currentFragment.getView().findViewById(R.id.iv_clear).performClick();
    }

    /** The drawer's sign-in controls (login_caps, or the customer's name and a logout) and features. */
    void updateLogin() {
        boolean signedIn = Utility.getInstance(this).IsUserLoggedIn();
        loginButtonText.setText(signedIn ? UserBasicInfo.getFbUserName() : getString(R.string.login_caps));
        findViewById(R.id.logout_button).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        // Both lists are checked because either may hold the features, the drawer list here and
        // the grid in MainMenuTypeSeven; a list with no adapter is skipped.
        for (int id : new int[]{R.id.feature_list, R.id.feature_grid}) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) findViewById(id)).getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 is handled here, whatever the result code.
        if (requestCode == 201) {
            updateLogin();
        }
    }

    /** A question whose yes logs the customer out (ConfirmClickListener). */
    void onAlertMessageDialog(String message, boolean cancelable) {
        // The No button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(R.string.yes, new ConfirmClickListener(this))
                .setNegativeButton(R.string.btn_no, null).show();
    }

    /** Sends the request; the menu takes its reply (23: logged out, 31: the notifications' count). */
    public void performAction(int action, Bundle data) {
        sendRequest(action, data, replyTo);
    }

    private boolean onReply(Message msg) {
        // 23 dismisses the progress dialog before refreshing and 31 only refreshes; other codes
        // are ignored, yet true is returned for every message, so each one counts as handled.
        if (msg.what == 23) {
            progressDialog.dismiss();
            updateLogin();
        } else if (msg.what == 31) {
            updateLogin();
        }
        return true;
    }

    /** A side-menu link: a category's product list, or a feature's page; other kinds open nothing. */
    void openLink(Context context, String type, String id, String title) {
        // type must not be null; a category link builds a bare CategoryModel from the id and title
        // alone.
        if (type.equals("category")) {
            CategoryModel category = new CategoryModel();
            category.setCategory_id(id);
            category.setCategory_name(title);
            AppDetailsProvider.getInstance().openCategory(this, category, null, "", "", getString(R.string.tag_analytics_value_side_panel));
        } else if (type.equals("feature")) {
            showPage(id);
        }
    }

    /** Menu type "2": the side menu lists these categories, a level deeper than this one, or higher. */
    void showSubCategories(ArrayList<CategoryModel> categories, ThemeModel theme, CategoryConfigModel config, int level, boolean deeper) {
        // The root list is saved only when going deeper with an empty back stack;
        // onNavigationClick puts it back when the stack empties again.
        if (deeper && AppGlobals.categoryBackStack.isEmpty()) {
            rootCategories = menuRecyclerView.getAdapter();
        }
        // level is the current level, so deeper gives level + 1 and going back gives level - 1:
        // onNavigationClick with one category left passes 1 + 1 = 2, so the new list is at level
        // 1.
        menuRecyclerView.setAdapter(new CategoryAdapter(this, categories, "list", deeper ? level + 1 : level - 1, theme, config,
                new CategoryModel(), "0", AppGlobals.appData.getMenu_type()));
    }

    /**
     * The header's navigation: back one level of the side menu's categories, else the drawer
     * closes, or opens if the menu's theme allows a drawer.
     */
    void onNavigationClick() {
        ArrayList<CategoryModel> stack = AppGlobals.categoryBackStack;
        if (!stack.isEmpty()) {
            // Back one level: the shown category is dropped, then an empty stack restores the
            // saved root list and clears the title; otherwise the new last entry's subcategories
            // are shown under its name.
            stack.remove(stack.size() - 1);
            if (stack.isEmpty()) {
                menuTitle.setText("");
                menuRecyclerView.setAdapter(rootCategories);
            } else {
                menuTitle.setText(stack.get(stack.size() - 1).getCategory_name());
                showSubCategories(stack.get(stack.size() - 1).getSubCategorieLayoutModels(), menuTheme, categoryConfig, stack.size() + 1, false);
            }
        } else if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (AppGlobals.appConfig.getMenuThemeModel() == null || AppGlobals.appConfig.getMenuThemeModel().isDrawer()) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * The page of a feature, by its type (a feature shown on its own names its container instead,
     * "4" a web page); its argument "app_feature_id" is the feature's id. A type with no page yet
     * gets an empty one.
     */
    public static Fragment page(JSONObject feature) {
        Fragment page;
        // type wins; container_id is read only when type is absent, and a feature with neither
        // gives an empty string, which falls to default.
        switch (feature.optString("type", feature.optString("container_id"))) {
            case "home":
                page = new HomeFragment();
                break;
            case "category":
                page = new CategoryDefaultFragment();
                break;
            case "search":
                page = new SearchFragment();
                break;
            case "cart":
                page = new ShoppingCartFragment();
                break;
            case "profile":
                page = new MyProfileFragment();
                break;
            case "store":
                page = new StoreFragment();
                break;
            case "form":
                page = new FormFragment();
                break;
            case "customer_images":
                page = new CustomerImagesFragment();
                break;
            case "integrations":
                page = new IntegrationsFragment();
                break;
            case "dialog":
                page = new DialogHostFragment();
                break;
            default:
                page = new Fragment();
        }
        Bundle arguments = new Bundle();
        // A feature without feature_id gets an empty string here.
        arguments.putString("app_feature_id", feature.optString("feature_id"));
        page.setArguments(arguments);
        return page;
    }

    /** A page per feature, each made once. */
    class MenuPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages are cached by position, so the pager and setCartVisible get the same instance.
         */
        private final SparseArray<Fragment> pages = new SparseArray<>();

        MenuPagerAdapter(FragmentManager manager) {
            // Only the current page is resumed; the other pages stay at started.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        Fragment getFragment(int position) {
            if (pages.get(position) == null) {
                // position must be below features.length(); past the end optJSONObject gives null,
                // and page() then throws.
                pages.put(position, page(features.optJSONObject(position)));
            }
            return pages.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            // The count follows the features array, which onCreate sets before this adapter is
            // made.
            return features.length();
        }
    }

    /** One level of side-menu categories: a row each, with an arrow where it has subcategories. */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        final Context context;
        final MainMenuTypeThree activity = MainMenuTypeThree.this;
        final ArrayList<CategoryModel> categories;
        final String listType;
        final int level;
        final ThemeModel theme;
        final CategoryConfigModel categoryConfig;
        final CategoryModel parentCategory;
        String positionPath;
        final String parentPath;
        final String menuType;
        /**
         * A one-element array, so its value can change while the field stays final.
         */
        final boolean[] clickLocked = {false};
        final AnalyticsTracker analytics = new AnalyticsTracker();

        CategoryAdapter(Context context, ArrayList<CategoryModel> categories, String listType, int level, ThemeModel theme,
                        CategoryConfigModel categoryConfig, CategoryModel parentCategory, String positionPath, String menuType) {
            this.context = context;
            this.categories = categories;
            this.listType = listType;
            this.level = level;
            this.theme = theme;
            this.categoryConfig = categoryConfig;
            this.parentCategory = parentCategory;
            this.positionPath = positionPath;
            // positionPath can be reassigned later, while parentPath keeps the value given at
            // construction.
            this.parentPath = positionPath;
            this.menuType = menuType;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            final ImageView arrowIcon;
            final View itemLayout;
            final TextView titleText;
            final RecyclerView subCategoryList;

            CategoryViewHolder(View view) {
                super(view);
                arrowIcon = view.findViewById(R.id.category_arrow);
                itemLayout = view.findViewById(R.id.category_item_layout);
                titleText = view.findViewById(R.id.category_title);
                subCategoryList = view.findViewById(R.id.sub_category_list);
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.menu_category_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            CategoryModel category = categories.get(position);
            holder.titleText.setText(category.getCategory_name());
            if (theme != null && theme.getText_color() != null) {
                // text_color must be a string that Color.parseColor accepts, such as #RRGGBB; any
                // other string throws IllegalArgumentException.
                holder.titleText.setTextColor(Color.parseColor(theme.getText_color()));
            }
            ArrayList<CategoryModel> subCategories = category.getSubCategorieLayoutModels();
            // The arrow shows only for a non-empty subcategory list; the rotation and the hidden
            // sublist are reset on every bind because holders are reused.
            holder.arrowIcon.setVisibility(subCategories == null || subCategories.isEmpty() ? View.GONE : View.VISIBLE);
            holder.arrowIcon.setRotation(90);
            holder.subCategoryList.setVisibility(View.GONE);
            // Each bind makes a new listener with a fresh LinkedHashMap, so nothing from a
            // recycled row's earlier category carries over.
            holder.itemLayout.setOnClickListener(new CategoryClickListener(this, new LinkedHashMap<>(), category, position, theme, holder, theme));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /** A category opened from the side menu, as a category page opens it. */
        void openCategory(Context context, CategoryModel category, CategoryConfigModel config) {
            // Opens through the outer activity with the side-panel analytics tag, the same call
            // that openLink makes.
            AppDetailsProvider.getInstance().openCategory(activity, category, null, "", "", getString(R.string.tag_analytics_value_side_panel));
        }
    }
}

/*
 * Runs the product search screen: onCreateView builds the search bar and result list, reads layout
 * and display flags from shared preferences and global settings, and starts a search-configuration
 * request. searchIfOnline and performSearch send the current text and the last page tag to one of
 * several integration handlers, or to a default graph SearchHandler. Their observers return
 * results through the static deliver methods. handleSearchResponse then appends to the shared
 * products list that ProductAdapter binds, with keyword, category and suggested header rows when
 * the layout id is "search_v1.1". Add-to-cart and favorite actions go to the host activity with a
 * Messenger, and replies come back through MessageHandler; VariantDialog lets the user pick
 * options first.
 */
package ecommerce_166.android.app.product;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ecommerce.plobalapps.shopify.common.GetConfigHandler;
import ecommerce.plobalapps.shopify.common.SDKUtility;
import ecommerce.plobalapps.shopify.common.Utility;
import ecommerce.plobalapps.shopify.handlers.graph.SearchHandler;
import ecommerce.plobalapps.shopify.handlers.klevu.KlevuHandler;
import ecommerce.plobalapps.shopify.handlers.search.InstantSearchPlusHandler;
import ecommerce.plobalapps.shopify.handlers.search.InstantSearchPlusProductsHandler;
import ecommerce.plobalapps.shopify.handlers.search.SearchanisePreHandler;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.activities.BaseActivity;
import ecommerce_166.android.app.analytics.AnalyticsTracker;
import ecommerce_166.android.app.utils.AppConfig;
import ecommerce_166.android.app.utils.SearchEventListener;
import ecommerce_166.android.app.vision.barcode.BarcodeCaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import privaza.android.baselib.customView.FlowLayout;
import privaza.android.baselib.customView.PAGridLayoutManager;
import privaza.android.baselib.model.CategoryModel;
import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.ImageConfigModel;
import privaza.android.baselib.model.ImageInfo;
import privaza.android.baselib.model.IntegrationsModel;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ProductOptions;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.model.Variant;
import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.common.ErrorReportTask;
import privaza.android.baselib.utils.FavoritesManager;

/**
 * The SearchEventListener callbacks near the end have empty bodies; results reach this fragment
 * through the static deliver methods, the Rx observers and MessageHandler, all wired in
 * onCreateView, so that method has to run before any search is sent.
 */
public class SearchFragment extends BaseFragment implements SearchEventListener {
    /**
     * Only read when performSearch builds the default SearchHandler; no statement in this class
     * assigns it, so it keeps its default of false unless another class sets it.
     */
    boolean useCache;
    RelativeLayout suggestionsContainer;
    FavoritesManager favoritesManager;
    ProgressBar loadingIndicator;
    RecyclerView productRecycler, keywordRecycler, categoryRecycler;
    /**
     * Results across all loaded pages; handleSearchResponse appends each page to it and
     * ProductAdapter reads rows from it by index, so its order decides each row's position.
     */
    ArrayList<ProductModel> products;

    ProductAdapter productAdapter;
    SuggestionAdapter keywordAdapter, categoryAdapter;
    private View loadingFooterView;
    ProgressBar loadingBar;
    TextView endOfListText, messageText;
    EditText searchInput;
    TextView keywordTitle, categoryTitle;
    /**
     * Number of leading header rows before the first product. It is 0 in the grid layout, reset to
     * 3 by each searchIfOnline call in the "search_v1.1" layout, lowered by one in showCategories
     * and showKeywords when no products came back, and set to 1 when a response carries
     * categories.
     */
    int extraItemCount = 3;
    ImageView clearIcon;
    PAGridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout headerBackground;
    IntegrationsModel searchIntegration;
    CompositeDisposable disposables;
    /**
     * Set from the response's "products_end" flag; while false, an empty page makes
     * handleSearchResponse request the next page at once instead of showing the end-of-list text.
     */
    boolean productsEnd = false;

    ImageView searchIcon, barcodeIcon;
    private RelativeLayout searchBarLayout;
    FrameLayout fragmentContainer;
    /**
     * No statement changes this after its declaration, so onBindViewHolder always takes the branch
     * that binds product rows.
     */
    private boolean productsVisible = true;
    private View rootView = null;
    protected SharedPreferences prefs;
    private ArrayList<String> keywordList;
    private ArrayList<CategoryModel> categoryList;
    /**
     * Set true once a request has been sent and false again when a response matching the current
     * text, a no-results message, or an offline check arrives.
     */
    boolean searching = false;
    private int pendingPosition = -1;
    private boolean showOutOfStock = true;
    boolean isPending = false;
    private Messenger messenger;
    Handler handler = null;
    /**
     * Used both as the prefix of every AnalyticsTracker event name and as the Log tag.
     */
    String logPrefix = "SrhPg-";
    ProgressDialog progressDialog = null;
    Runnable searchRunnable = null;
    /**
     * Paging cursor: the "TAG" value echoed by the last response, passed back with the next
     * request. An empty tag marks a first-page request, which is the only case where keyword
     * suggestions and categories are asked for.
     */
    String lastTag = "";
    /**
     * Width in pixels of a half-width grid cell. It starts at 240 and is replaced by the image
     * config value only when that value is positive; onCreateViewHolder uses it to size grid
     * images.
     */
    private int halfWidthPx;
    private ImageConfigModel imageConfig;
    /**
     * A value of "2" selects the v2 product card with four corner badge containers and a placed
     * discount badge; any other value selects the standard or full card.
     */
    private String gridLayoutId = "1";
    private boolean showPrice = true, showPercentage = true, showOriginalPrice = true, showVideo;
    AppConfig appConfig;
    /**
     * A value equal to "search_v1.1" (ignoring case) selects a vertical list with keyword,
     * category and suggested header rows; an empty or any other value selects a two-column grid
     * with no header rows.
     */
    String searchLayoutId = "";
    /**
     * Each header view is inflated once and handed to the single holder of its view type, so the
     * same view instance is shown whenever that header row is on screen.
     */
    private View keywordHeaderView, categoryHeaderView;

    private View suggestedHeaderView;
    private TextView suggestedTitle;

    /**
     * Builds the whole screen, reads every display flag and layout choice, and ends by loading the
     * video setting and requesting the search configuration, so flags are set before any row is
     * bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.f_search_layout, null);
        AnalyticsTracker.logEvent(logPrefix + "onCreate");
        fragmentContainer = (FrameLayout) rootView.findViewById(R.id.f_container_search_fragment);
        // One preferences file named after the package holds the search layout id, barcode and
        // camera flags, product action JSON and the video setting that are read below and in the
        // adapter.
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        products = new ArrayList<>();
        keywordList = new ArrayList<>();
        categoryList = new ArrayList<>();
        halfWidthPx = 240;
        disposables = new CompositeDisposable();
        // The configured half width replaces the 240 default only when it is greater than zero; a
        // missing image config also leaves imageConfig null, which makes onCreateViewHolder fall
        // back to the full-width card layouts.
        if (AppGlobals.settings.getImageConfigModel() != null) {
            imageConfig = AppGlobals.settings.getImageConfigModel();
            if (imageConfig.getHalf_width_px() > 0) {
                halfWidthPx = imageConfig.getHalf_width_px();
            }
        }
        appConfig = AppConfig.getInstance(activity.getApplicationContext());
        // The result decides whether the variant dialog hides variants that are out of stock, and
        // it is also passed to the product-search handlers.
        showOutOfStock = Utility.getInstance(activity.getApplicationContext()).showOutOfStockProducts(getString(R.string.show_out_of_stock_products_search));
        messageText = (TextView) rootView.findViewById(R.id.tv_search_message);

        // The preference key is the two resource strings joined with the literal suffix
        // "layout_id"; a missing entry gives an empty id and therefore the grid layout.
        searchLayoutId = prefs.getString(getString(R.string.integrations) + getString(R.string.search) + "layout_id", "");
        favoritesManager = FavoritesManager.getInstance(activity);
        // Every sendAction call carries this messenger, so replies from the host activity are
        // delivered to MessageHandler on the thread that created it.
        messenger = new Messenger(new MessageHandler());
        clearIcon = (ImageView) rootView.findViewById(R.id.iv_clear);
        clearIcon.setColorFilter(ContextCompat.getColor(activity, R.color.button_search_back));
        clearIcon.setVisibility(View.GONE);
        // The keyword and category sections reuse one header layout; each inflation yields its own
        // title view and inner RecyclerView, filled later by showKeywords and showCategories.
        keywordHeaderView = inflater.inflate(R.layout.i_horizontal_category_header_view, productRecycler, false);
        keywordTitle = keywordHeaderView.findViewById(R.id.lblTitle);
        keywordRecycler = keywordHeaderView.findViewById(R.id.rv_categories);
        categoryHeaderView = inflater.inflate(R.layout.i_horizontal_category_header_view, productRecycler, false);
        categoryTitle = categoryHeaderView.findViewById(R.id.lblTitle);
        categoryRecycler = categoryHeaderView.findViewById(R.id.rv_categories);
        // Shown by showNoResultsMessage and hidden again when results arrive in the "search_v1.1"
        // layout.
        suggestionsContainer = (RelativeLayout) rootView.findViewById(R.id.rl_nosearch_container);
        suggestedHeaderView = inflater.inflate(R.layout.i_suggested_product_header_view, productRecycler, false);
        suggestedTitle = suggestedHeaderView.findViewById(R.id.lblTitle);

        // Created once and kept with the Handler made below.
        searchRunnable = new SearchRunnable(this);

        // The no-camera banner appears only when barcode scanning is enabled and the stored
        // camera-permission flag is explicitly false; a missing flag defaults to true and keeps
        // the banner hidden.
        if (prefs.getBoolean(getString(R.string.barcode_scanner), false)
                && !prefs.getBoolean(getString(R.string.has_camera_permission), true)) {
            RelativeLayout noCameraBanner = rootView.findViewById(R.id.rl_search_barcode_no_camera);
            noCameraBanner.setVisibility(View.VISIBLE);
            TextView noCameraButton = rootView.findViewById(R.id.tv_search_barcode_no_camera_button);
            noCameraButton.setOnClickListener(new CameraPermissionClickListener(this));
        }

        clearIcon.setOnClickListener(new ClearSearchClickListener(this));

        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search_magnifier);
        searchIcon.setColorFilter(appHelper.getTintColor());
        barcodeIcon = (ImageView) rootView.findViewById(R.id.iv_search_barcode);
        barcodeIcon.setColorFilter(appHelper.getTintColor());
        searchBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_search_input_area);
        headerBackground = (RelativeLayout) rootView.findViewById(R.id.search_header_bg);
        searchBarLayout.setBackgroundColor(appHelper.getHeaderColor());
        // The header background color is applied only when the app helper returns a non-empty hex
        // string for index 15, because Color.parseColor throws on an empty string.
        if (!TextUtils.isEmpty(appHelper.getColorHex(15))) {
            headerBackground.setBackgroundColor(Color.parseColor(appHelper.getColorHex(15)));
        }
        barcodeIcon.setOnClickListener(new BarcodeScanClickListener(this));

        // A non-cancelable dialog shown while an add-to-cart request is in flight;
        // handleCartMessage dismisses it when the reply comes back.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        searchInput = (EditText) rootView.findViewById(R.id.et_search_input);
        searchInput.setTextColor(appHelper.getTextColor());
        // The hint color is applied only when the helper's hex for index 80 is non-empty, for the
        // same parse reason as the header color.
        if (!TextUtils.isEmpty(appHelper.getColorHex(80))) {
            searchInput.setHintTextColor(Color.parseColor(appHelper.getColorHex(80)));
        }
        handler = new Handler();
        searchInput.setOnClickListener(new SearchInputClickListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        // The loading footer is inflated once and shared; ProductAdapter gives it to its single
        // footer holder, and handleSearchResponse toggles its progress bar and end-of-list text.
        loadingFooterView = inflater.inflate(R.layout.i_footer_loading, productRecycler, false);
        loadingBar = (ProgressBar) loadingFooterView.findViewById(R.id.loadingBar);
        endOfListText = (TextView) loadingFooterView.findViewById(R.id.endOfListText);
        productRecycler = (RecyclerView) rootView.findViewById(R.id.rv_products_suggestions);
        // Grid mode sets extraItemCount to 0 so products start at position 0, and reads the
        // listing display flags; list mode only installs a vertical LinearLayoutManager.
        if (TextUtils.isEmpty(searchLayoutId) || !searchLayoutId.equalsIgnoreCase("search_v1.1")) {
            extraItemCount = 0;
            gridLayoutManager = new PAGridLayoutManager(activity, 2);
            gridLayoutManager.setSpanSizeLookup(new SearchSpanSizeLookup(this));
            productRecycler.setLayoutManager(gridLayoutManager);
            // Each flag is read only when its JSON object exists and its key is not null; a parse
            // failure is swallowed and the default stays (grid "1", every show flag true).
            if (AppGlobals.productListingConfig != null) {
                if (AppGlobals.productListingConfig.gridConfigJsonObject != null && !AppGlobals.productListingConfig.gridConfigJsonObject.isNull("layout_id")) {
                    try {
                        gridLayoutId = AppGlobals.productListingConfig.gridConfigJsonObject.getString("layout_id");
                    } catch (Exception ex) {
                    }

                }
                if (AppGlobals.productListingConfig.percentageConfigJsonObject != null && !AppGlobals.productListingConfig.percentageConfigJsonObject.isNull("show")) {
                    try {
                        showPercentage = AppGlobals.productListingConfig.percentageConfigJsonObject.getBoolean("show");
                    } catch (Exception ex) {
                    }

                }
                if (AppGlobals.productListingConfig.originalPriceConfigJsonObject != null && !AppGlobals.productListingConfig.originalPriceConfigJsonObject.isNull("show")) {
                    try {
                        showOriginalPrice = AppGlobals.productListingConfig.originalPriceConfigJsonObject.getBoolean("show");
                    } catch (Exception ex) {
                    }

                }
                if (AppGlobals.productListingConfig.priceConfigJsonObject != null && !AppGlobals.productListingConfig.priceConfigJsonObject.isNull("show")) {
                    try {
                        showPrice = AppGlobals.productListingConfig.priceConfigJsonObject.getBoolean("show");
                    } catch (Exception ex) {
                    }

                }

            }
        } else {

            linearLayoutManager = new LinearLayoutManager(activity);
            productRecycler.setLayoutManager(linearLayoutManager);
        }
        // The suggestion lists change size with every query, so they are not fixed-size; the
        // product list is.
        keywordRecycler.setHasFixedSize(false);
        keywordRecycler.setLayoutManager(new LinearLayoutManager(activity));
        categoryRecycler.setHasFixedSize(false);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity));
        productRecycler.setHasFixedSize(true);
        loadingIndicator = (ProgressBar) rootView.findViewById(R.id.progress_bar_search);
        // Added after the layout manager is set, so the listener sees the manager that matches the
        // chosen layout.
        productRecycler.addOnScrollListener(new SearchScrollListener(this));

        // showVideo must be set before rows bind, because onBindViewHolder reads it to decide on
        // the video icon.
        loadVideoSetting();
        // Starts the configuration request; until searchIntegration holds a value, performSearch
        // uses the default graph SearchHandler.
        fetchSearchConfig();
        return rootView;
    }


    /**
     * The home button finishes the host activity, and the item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {

        // 2 is the camera permission request
        if (requestCode != 2) {
            Log.d(logPrefix, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, results);
            return;
        }

        // An empty results array, as happens when the request is interrupted, is treated the same
        // as a denial.
        if (results.length != 0 && results[0] == PackageManager.PERMISSION_GRANTED) {

            // The scanner is opened with autofocus on and flash off.
            Intent intent = new Intent(activity, BarcodeCaptureActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);

            // Recording the grant keeps the no-camera banner hidden on later visits; the host
            // activity is finished before the scanner starts, so the scanner does not return to
            // this screen.
            savePreference(getString(R.string.has_camera_permission), true);
            activity.finish();
            startActivity(intent);
            return;
        }

        // On denial an alert with a single button is shown, and it cannot be dismissed by tapping
        // outside or pressing back.
        Log.e(logPrefix, "Permission not granted: results len = " + results.length +
                " Result code = " + (results.length > 0 ? results[0] : "(empty)"));
        CameraPermissionDialogListener listener = new CameraPermissionDialogListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name)).setMessage(R.string.no_camera_permission)
                .setPositiveButton("Ok", listener).show();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinding on resume refreshes favorite icons and cart quantities that may have changed
        // on other screens.
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        sendScreenAnalytics();


    }

    @Override
    public void onStart() {
        super.onStart();

    }

    // Entry points used by the search listener classes of this package.
    static void deliverCategories(SearchFragment fragment, ConfigModel config) {
        // Each deliver method takes the fragment explicitly so the listener and observer classes
        // of this package can call these private methods.
        fragment.showCategories(config);
    }

    static void deliverResultsFragment(SearchFragment fragment, String featureId) {
        fragment.showResultsFragment(featureId);
    }

    static void deliverKeywords(SearchFragment fragment, ConfigModel config) {
        fragment.showKeywords(config);
    }

    static void deliverSearchResponse(SearchFragment fragment, ConfigModel config) {
        fragment.handleSearchResponse(config);
    }

    static void deliverNoResults(SearchFragment fragment, JSONObject data) {
        fragment.showNoResultsMessage(data);
    }

    /**
     * Each call in the "search_v1.1" layout restores three header rows. When online, an empty
     * search text sends nothing; the full-screen spinner appears only when no products are loaded
     * yet, since later pages use the footer bar. Any exception is swallowed.
     */
    final void searchIfOnline() {
        try {
            if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {

                extraItemCount = 3;
            }
            if (networkMonitor.isOnline()) {
                String searchable = searchInput.getText().toString();
                if (searchable.length() != 0) {
                    if (products == null || products.size() <= 0) {
                        loadingIndicator.setVisibility(View.VISIBLE);
                    } else {
                        loadingIndicator.setVisibility(View.GONE);
                    }
                    AnalyticsTracker.logEvent(logPrefix + getResources().getString(R.string.keywords) + "-" + searchInput.getText().toString());
                    // searching is set only after the request has been dispatched.
                    performSearch();
                    searching = true;

                }
            } else {
                // Offline, the message reads "search for product" when the box is empty and the
                // internet warning otherwise, and every progress view is hidden.
                showMessage(getString(R.string.check_internet));
                searching = false;
                loadingBar.setVisibility(View.GONE);
                endOfListText.setVisibility(View.GONE);
                if (searchInput.getText().toString().length() == 0) {
                    messageText.setText(getString(R.string.search_for_product));
                } else {
                    messageText.setText(getString(R.string.check_internet));
                }
                loadingIndicator.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * CompositeDisposable.clear disposes whatever subscriptions it holds but keeps the container
     * usable, so later requests can still be added.
     */
    final void cancelPending() {
        disposables.clear();
    }

    /**
     * The adapter is created on the first result and only notified on later ones; the results
     * fragment container is set INVISIBLE rather than GONE, so it keeps its layout space behind
     * the list.
     */
    final void updateProductList() {
        if (productAdapter == null) {
            productAdapter = new ProductAdapter(loadingFooterView, activity);
            productRecycler.setAdapter(productAdapter);
        } else {
            productAdapter.notifyDataSetChanged();
        }
        productRecycler.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Lays out rows for both layouts. In "search_v1.1", positions 0, 1 and 2 are the keyword,
     * category and suggested headers, products follow and the loading footer comes last; in the
     * grid, products start at 0 and the footer follows them.
     */
    public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final Context context;
        /**
         * Counts the single loading footer row that getItemCount adds after the products and
         * header rows.
         */
        private final int headerCount = 1;
        private final View loadingView;
        private Picasso imageLoader;
        private Bitmap emptyFavoriteIcon = null, filledFavoriteIcon = null;
        private String searchActions;
        final SearchFragment fragment = SearchFragment.this;

        public ProductAdapter(View loadingView, Context context) {
            this.context = context;
            this.loadingView = loadingView;
            this.imageLoader = Picasso.with(context);
            this.emptyFavoriteIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.fav_empty_icon);
            this.filledFavoriteIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.fav_filled_icon);
            // The product action definitions are read once when the adapter is created, so a
            // preference change shows only after the adapter is rebuilt.
            searchActions = prefs.getString(getString(R.string.product_actions_search), "");
        }


        @Override
        public int getItemCount() {
            // Example: 10 products in "search_v1.1" with extraItemCount 3 gives 10 + 1 + 3 = 14
            // rows; in the grid, with extraItemCount 0, gives 11. With no products only the header
            // rows and the footer remain, for example 3 + 1 = 4.
            return (products != null && products.size() > 0) ? products.size() + headerCount + extraItemCount : extraItemCount + headerCount;
        }

        /**
         * Type codes are 1 keyword header, 2 category header, 3 suggested header, 4 product and 5
         * footer. In "search_v1.1" the header positions are checked before the footer, so
         * positions 0 to 2 are headers whatever the product count.
         */
        @Override
        public int getItemViewType(final int position) {
            if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {
                if (isKeywordHeaderPosition(position)) {
                    return 1;
                }
                if (isCategoryHeaderPosition(position)) {
                    return 2;
                }
                if (isSuggestedHeaderPosition(position)) {
                    if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {
                        return 3;
                    } else {
                        return 4;
                    }
                }
            }
            if (isFooterPosition(position)) {
                return 5;
            } else {
                return 4;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The switch uses the holder's own type, so header and footer rows need no binding
            // here; their content is set on the shared views elsewhere.
            final int holderType = holder.getItemViewType();
            switch (holderType) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    try {
                        // In "search_v1.1" the header rows are subtracted: with extraItemCount 3,
                        // position 3 binds products[0] and position 12 binds products[9].
                        int realPosition = position;
                        if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {

                            realPosition -= extraItemCount;
                        }
                        if (productsVisible) {

                            ProductViewHolder pckViewHolder = (ProductViewHolder) holder;

                            ProductModel product = products.get(realPosition);
                            // Out-of-stock products keep their row but show a half-transparent
                            // image and the out-of-stock label; both are reset otherwise because
                            // holders are recycled.
                            if (product.isOutOfStock()) {
                                pckViewHolder.imageView.setAlpha(0.5f);
                                pckViewHolder.outOfStockText.setVisibility(View.VISIBLE);
                            } else {
                                pckViewHolder.imageView.setAlpha(1.0f);
                                pckViewHolder.outOfStockText.setVisibility(View.GONE);
                            }
                            // Titles are parsed as HTML so markup in the product title is
                            // rendered, and an empty title clears any text left from a recycled
                            // row.
                            if (!TextUtils.isEmpty(product.getTitle())) {
                                pckViewHolder.titleView.setText(Html.fromHtml(product.getTitle()));
                            } else {
                                pckViewHolder.titleView.setText("");
                            }
                            appHelper.applyProductTitle(product, pckViewHolder.titleView);
                            boolean hasVideo = false;
                            // Tags are split on commas; an entry counts as media only if it splits
                            // on "|" into exactly four parts whose first part is "video" or
                            // "youtube". Example: "sale,video|a|b|c" shows the icon, while
                            // "video|a" has two parts and does not.
                            if (showVideo && !TextUtils.isEmpty(product.getTags())) {
                                String[] mediaItems = product.getTags().split(",");


                                for (int i = 0; i < mediaItems.length; i++) {

                                    String item = mediaItems[i];
                                    if (item.contains("|")) {
                                        String[] attr = item.split("\\|");
                                        if (attr.length == 4) {
                                            try {
                                                String mediaType = attr[0];
                                                if (mediaType.equals("video") || mediaType.equals("youtube")) {
                                                    hasVideo = true;
                                                    break;
                                                }
                                            } catch (Exception ex) {
                                            }


                                        }
                                    }
                                }

                            }

                            if (hasVideo) {
                                pckViewHolder.videoIcon.setVisibility(View.VISIBLE);
                            } else {
                                pckViewHolder.videoIcon.setVisibility(View.GONE);
                            }

                            // The image loads with the adapter's own Picasso instance; a product
                            // without image info gets the placeholder, and its progress bar is
                            // hidden.
                            loadProductImage(imageLoader, pckViewHolder.imageView, pckViewHolder.loadingBar, product.getImageInfo());
                            // Action buttons are built only when the layout id is non-empty and
                            // not "search_v1.1", so the default grid with an empty id shows none.
                            if (!TextUtils.isEmpty(searchLayoutId) && !searchLayoutId.equalsIgnoreCase("search_v1.1")) {
                                try {

                                    // The container is cleared first because recycled holders
                                    // still carry the buttons of their previous product.
                                    pckViewHolder.actionsContainer.removeAllViews();
                                    if (!TextUtils.isEmpty(searchActions)) {
                                        // searchActions holds a JSON array of objects, each with a
                                        // "type" and a "layout_id"; layout "1" adds one icon
                                        // button per known type, and any other layout replaces the
                                        // container with a quantity stepper.
                                        JSONArray actionableItems = new JSONArray(searchActions);
                                        LayoutInflater layoutInflater = getLayoutInflater();


                                        for (int i = 0; i < actionableItems.length(); i++) {

                                            JSONObject actionItem = actionableItems.getJSONObject(i);
                                            String actionKey = actionItem.getString("type");
                                            View actionView = null;
                                            ImageView imageView = null;
                                            boolean addChildView = true;

                                            String layoutId = actionItem.getString("layout_id");
                                            if (layoutId.equals("1")) {

                                                actionView = layoutInflater.inflate(R.layout.i_product_action_item_layout, null);
                                                imageView = (ImageView) actionView.findViewById(R.id.iv_product_action_icon);


                                                if (actionKey.equals(getString(R.string.product_action_fav))) {

                                                    // The favorite icon is filled when FavoritesManager
                                                    // finds the product (an index other than -1); if
                                                    // both decoded bitmaps are null, an empty drawable
                                                    // is shown instead.
                                                    Bitmap favoriteImage = favoritesManager.findFavorite(product) != -1 ? filledFavoriteIcon : emptyFavoriteIcon;
                                                    if (favoriteImage != null) {
                                                        imageView.setImageBitmap(favoriteImage);
                                                    } else {
                                                        imageView.setImageResource(R.drawable.empty_icon);
                                                    }
                                                    actionView.setOnClickListener(new FavoriteClickListener(this, product));
                                                } else if (actionKey.equals(getString(R.string.product_action_share))) {
                                                    imageView.setImageResource(R.drawable.share);
                                                    actionView.setOnClickListener(new ShareProductClickListener(this, product));
                                                } else if (actionKey.equals(getString(R.string.product_action_addtocart))) {
                                                    imageView.setImageResource(R.drawable.c_cart);
                                                    // The row's product index is stored as the view tag
                                                    // because AddToCartListener reads the position from
                                                    // the clicked view.
                                                    actionView.setTag(realPosition);
                                                    // Passing true makes the listener build the variant
                                                    // title from the first variant, so products with
                                                    // real options open the variant dialog instead of
                                                    // being added at once.
                                                    actionView.setOnClickListener(new AddToCartListener(true));
                                                } else {
                                                    addChildView = false;
                                                }
                                                // The last action item hides its trailing spacer, so
                                                // no gap follows the final icon; unknown action
                                                // types are inflated but not added.
                                                if (actionableItems.length() - 1 == i) {
                                                    TextView spacerView = (TextView) actionView.findViewById(R.id.tv_product_action_spacer);
                                                    spacerView.setVisibility(View.GONE);
                                                }
                                                if (addChildView)
                                                    pckViewHolder.actionsContainer.addView(actionView);

                                            } else {
                                                // The stepper replaces any icons already added and
                                                // is forced left-to-right, so minus, quantity and
                                                // plus keep their order in right-to-left locales.
                                                pckViewHolder.actionsContainer.removeAllViews();
                                                pckViewHolder.actionsContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                                                // The shown quantity is the product's current cart
                                                // quantity, with 0 as the fallback.
                                                int quantity = favoritesManager.getCartQuantity(product, 0);
                                                actionView = layoutInflater.inflate(R.layout.i_product_actions_item_layout, null);
                                                ImageView plusBtn = (ImageView) actionView.findViewById(R.id.iv_item_product_increase_quantity);
                                                ImageView minusBtn = (ImageView) actionView.findViewById(R.id.iv_item_product_decrease_quantity);
                                                TextView quantityTxt = (TextView) actionView.findViewById(R.id.tv_item_product_variant_quantity);
                                                plusBtn.setTag(realPosition);
                                                minusBtn.setTag(realPosition);

                                                plusBtn.setColorFilter(ContextCompat.getColor(activity, R.color.green));
                                                minusBtn.setColorFilter(ContextCompat.getColor(activity, R.color.green));
                                                quantityTxt.setText(String.valueOf(quantity));

                                                // The plus button uses AddToCartListener(false),
                                                // which always takes the direct-add path with the
                                                // first variant and a quantity of 1.
                                                plusBtn.setOnClickListener(new AddToCartListener(false));
                                                // Tapping the number receives the row index and the
                                                // quantity shown when the row was bound.
                                                quantityTxt.setOnClickListener(new QuantityClickListener(this, quantityTxt, realPosition, quantity));
                                                minusBtn.setOnClickListener(new DecreaseQuantityClickListener(this, quantityTxt));
                                                pckViewHolder.actionsContainer.addView(actionView);
                                            }
                                        }

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // The original-price view is always struck through; its visibility is
                            // decided below.
                            pckViewHolder.originalPriceView.setPaintFlags(pckViewHolder.originalPriceView.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            try {

                                // Badge containers exist only in the v2 card, so clearing them is
                                // guarded by one of them being present; this stops discount badges
                                // from stacking on recycled rows.
                                if (pckViewHolder.bottomLeftBadge != null) {
                                    pckViewHolder.bottomLeftBadge.removeAllViews();
                                    pckViewHolder.bottomRightBadge.removeAllViews();
                                    pckViewHolder.topRightBadge.removeAllViews();
                                    pckViewHolder.topLeftBadge.removeAllViews();
                                }
                                // Prices and discounts come only from the first variant; a product
                                // without variants leaves the price views as the recycled row had
                                // them.
                                if (product.getVariantList() != null && product.getVariantList().size() > 0) {
                                    Variant variant = product.getVariantList().get(0);
                                    float originalPrice = 0, price = 0;
                                    price = variant.getPrice();

                                    // The "search_v1.1" layout always shows the price, while the
                                    // grid honours the showPrice flag.
                                    if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {
                                        pckViewHolder.priceView.setText(appHelper.formatPrice(String.valueOf(price)));
                                    } else {

                                        if (showPrice) {
                                            pckViewHolder.priceView.setText(appHelper.formatPrice(String.valueOf(price)));
                                        } else {
                                            pckViewHolder.priceView.setVisibility(View.GONE);
                                        }
                                    }
                                    // Example: a total discount of 20 shows the formatted discount
                                    // text and, when the original price is positive, the
                                    // struck-through original price next to the current one.
                                    float discount = variant.getTotal_discount();
                                    if (discount > 0) {
                                        if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {
                                            String formattedDiscount = appHelper.formatDiscount(String.valueOf(discount));
                                            pckViewHolder.discountView.setVisibility(View.VISIBLE);
                                            pckViewHolder.discountView.setText(String.format(getString(R.string.discount), formattedDiscount));
                                            originalPrice = variant.getOriginal_price();
                                            if (originalPrice > 0) {
                                                pckViewHolder.originalPriceView.setVisibility(View.VISIBLE);
                                                pckViewHolder.originalPriceView.setText(appHelper.formatPrice(String.valueOf(originalPrice)));
                                            } else {
                                                pckViewHolder.originalPriceView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // Grid cards outside layout "2" show the discount
                                            // inline; layout "2" places a separate badge only when
                                            // the grid config has "discount_percentage" with a
                                            // "position" key.
                                            if (showPercentage && !gridLayoutId.equals("2") && pckViewHolder.discountView != null) {
                                                String formattedDiscount = appHelper.formatDiscount(String.valueOf(discount));
                                                pckViewHolder.discountView.setVisibility(View.VISIBLE);
                                                pckViewHolder.discountView.setText(String.format(context.getString(R.string.discount), formattedDiscount));
                                            } else if (gridLayoutId.equals("2") && showPercentage
                                                    && AppGlobals.productListingConfig.gridConfigJsonObject.has("discount_percentage")) {
                                                JSONObject discountPercentageJSONObject = AppGlobals.productListingConfig.gridConfigJsonObject.getJSONObject("discount_percentage");
                                                if (discountPercentageJSONObject.has("position")) {
                                                    View discountView = LayoutInflater.from(context).inflate(R.layout.i_product_discount_view, null);
                                                    TextView discountTextView = (TextView) discountView.findViewById(R.id.discount_text);

                                                    String discountText = appHelper.formatDiscount(String.valueOf(discount));
                                                    discountTextView.setText(String.format(context.getString(R.string.discount), discountText));
                                                    // The position must be exactly one of the four
                                                    // corner strings; any other value inflates the badge
                                                    // but attaches it nowhere.
                                                    String badgePosition = discountPercentageJSONObject.getString("position");
                                                    switch (badgePosition) {
                                                        case "top-right": {

                                                            if (pckViewHolder.topRightBadge != null) {
                                                                pckViewHolder.topRightBadge.addView(discountView);
                                                            }

                                                        }
                                                        break;
                                                        case "top-left": {
                                                            if (pckViewHolder.topLeftBadge != null) {
                                                                pckViewHolder.topLeftBadge.addView(discountView);
                                                            }

                                                        }
                                                        break;
                                                        case "bottom-right": {
                                                            if (pckViewHolder.bottomRightBadge != null) {
                                                                pckViewHolder.bottomRightBadge.addView(discountView);
                                                            }
                                                        }
                                                        break;
                                                        case "bottom-left": {

                                                            if (pckViewHolder.bottomLeftBadge != null) {
                                                                pckViewHolder.bottomLeftBadge.addView(discountView);
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            // The original price is shown only when the flag
                                            // allows it and the price is above zero.
                                            originalPrice = variant.getOriginal_price();
                                            if (showOriginalPrice && originalPrice > 0) {
                                                pckViewHolder.originalPriceView.setVisibility(View.VISIBLE);
                                                pckViewHolder.originalPriceView.setText(appHelper.formatPrice(String.valueOf(originalPrice)));
                                            } else {
                                                pckViewHolder.originalPriceView.setVisibility(View.GONE);
                                            }
                                        }

                                    } else {
                                        // With no discount, the discount view is made INVISIBLE
                                        // rather than GONE, so card heights stay equal across
                                        // rows.
                                        pckViewHolder.originalPriceView.setVisibility(View.GONE);
                                        pckViewHolder.discountView.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (Exception ex) {
                            }
                            pckViewHolder.containerView.setOnClickListener(new ProductClickListener(this, product));

                            // The holder records the product index and is set as the container's
                            // tag, so code holding the view can recover the row.
                            pckViewHolder.productPosition = realPosition;
                            pckViewHolder.containerView.setTag(pckViewHolder);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 5:
                    break;
            }

        }

        /**
         * Header and footer types always return holders around the single shared views. Product
         * rows pick a layout and an image size from the layout id, the image view type and the
         * grid layout id; a width of MATCH_PARENT means the holder keeps the layout's own image
         * size.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1:
                    return new KeywordHeaderHolder(keywordHeaderView);

                case 2:
                    return new CategoryHeaderHolder(categoryHeaderView);

                case 3:
                    return new SuggestedHeaderHolder(suggestedHeaderView);

                case 4:
                    View pckView = null;
                    int widthPx = ViewGroup.LayoutParams.MATCH_PARENT, heightPx = ViewGroup.LayoutParams.MATCH_PARENT;
                    if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {

                        if (imageConfig != null) {
                            // In "search_v1.1", square and vertical both use a square image whose
                            // side is i_product_item_height, since vertical multiplies the height
                            // by 1.
                            switch (imageConfig.getImage_view_type()) {
                                case "square":
                                    widthPx = (int) getResources().getDimension(R.dimen.i_product_item_height);
                                    heightPx = widthPx;
                                    pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_product_quick_add_part, null, false);
                                    break;
                                case "vertical":
                                    widthPx = (int) getResources().getDimension(R.dimen.i_product_item_height);
                                    heightPx = widthPx * 1;
                                    pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_product_quick_add_part, null, false);
                                    break;
                                default:
                                    pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_product_quick_add_v1, null, false);
                                    break;
                            }
                        } else {
                            pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_product_quick_add_v1, null, false);
                        }
                    } else {
                        if (imageConfig != null) {
                            switch (imageConfig.getImage_view_type()) {
                                case "square":
                                    // Example: with halfWidthPx 240 and item_margin resolving to
                                    // 8px, a square cell is 240 wide and 240 - 20 = 220 high.
                                    widthPx = halfWidthPx;
                                    heightPx = halfWidthPx - (int) (getResources().getDimension(R.dimen.item_margin) * 2.5);
                                    if (gridLayoutId.equals("2")) {
                                        pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_search_item_product_card_v2, null);
                                    } else {
                                        pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_search_item_product_card, null);
                                    }
                                    break;
                                case "vertical":

                                    widthPx = halfWidthPx;
                                    // Vertical cells are one and a half times as high: with the
                                    // same numbers, (int)(240 * 1.5) - 20 = 340 pixels.
                                    heightPx = ((int) (halfWidthPx * 1.5)) - (int) (getResources().getDimension(R.dimen.item_margin) * 2.5);
                                    if (gridLayoutId.equals("2")) {
                                        pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_search_item_product_card_v2, null);
                                    } else {
                                        pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_search_item_product_card, null);
                                    }
                                    break;
                                default:
                                    // Any other image view type, or a missing image config, keeps
                                    // the MATCH_PARENT size and uses the full card unless the grid
                                    // layout id is "2".
                                    if (gridLayoutId.equals("2")) {
                                        pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_search_item_product_card_v2, null);
                                    } else {
                                        pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_search_item_product_card_full, null);
                                    }
                                    break;
                            }
                        } else {
                            if (gridLayoutId.equals("2")) {
                                pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_search_item_product_card_v2, null);
                            } else {
                                pckView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_search_item_product_card_full, null);
                            }
                        }
                    }


                    return new ProductViewHolder(pckView, widthPx, heightPx);

                case 5:
                    return new LoadingViewHolder(loadingView);


            }

            // Reached only for a view type outside 1 to 5, which getItemViewType does not produce.
            return null;

        }

        public boolean isFooterPosition(int position) {
            // The footer is always the last row. It sits at products.size() + extraItemCount when
            // products exist, and at extraItemCount (after the leading rows) otherwise.
            return products != null && products.size() > 0 ? position == products.size() + extraItemCount : position == extraItemCount;
        }

        /**
         * These fixed positions are consulted only in the "search_v1.1" layout, where the three
         * header rows come first.
         */
        public boolean isCategoryHeaderPosition(int position) {
            return position == 1;
        }

        public boolean isKeywordHeaderPosition(int position) {
            return position == 0;
        }

        public boolean isSuggestedHeaderPosition(int position) {
            return position == 2;
        }


        /**
         * Looks up the views of whichever card layout was inflated; ids that a layout lacks give
         * null fields, which is why the bind code checks the badge containers and discount view
         * before using them.
         */
        public class ProductViewHolder extends RecyclerView.ViewHolder {
            View containerView;
            LinearLayout topRightBadge, bottomRightBadge, topLeftBadge, bottomLeftBadge, actionsContainer;
            TextView titleView;
            TextView priceView, originalPriceView, discountView, outOfStockText;
            ImageView imageView, videoIcon, overlayIcon;
            ProgressBar loadingBar;
            Button addButton;
            int productPosition;

            public ProductViewHolder(View itemView, int widthPx, int heightPx) {
                super(itemView);
                containerView = itemView;
                // Quick-add rows hide their add button, so adding to the cart is only reached
                // through the grid action buttons.
                if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {
                    addButton = itemView.findViewById(R.id.btnAddtocart);
                    addButton.setVisibility(View.GONE);
                    titleView = itemView.findViewById(R.id.tv_quick_add_title);
                    imageView = itemView.findViewById(R.id.iv_quick_add_image);
                } else {
                    titleView = itemView.findViewById(R.id.productTitleTxt);
                    imageView = itemView.findViewById(R.id.productImageView);
                    // Layout "2" also replaces the image card's layout params with full width,
                    // wrapped height and card_top_margin on all four sides.
                    if (gridLayoutId.equals("2")) {
                        topLeftBadge = itemView.findViewById(R.id.ll_product_top_left);
                        topRightBadge = itemView.findViewById(R.id.ll_product_top_right);
                        bottomLeftBadge = itemView.findViewById(R.id.ll_product_bottom_left);
                        bottomRightBadge = itemView.findViewById(R.id.ll_product_bottom_right);
                        CardView cardView = itemView.findViewById(R.id.cv_item_product_card_image_area);
                        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        cardParams.setMargins((int) getResources().getDimension(R.dimen.card_top_margin), (int) getResources().getDimension(R.dimen.card_top_margin), (int) getResources().getDimension(R.dimen.card_top_margin), (int) getResources().getDimension(R.dimen.card_top_margin));
                        cardView.setLayoutParams(cardParams);
                    }
                }
                // The image is resized only when onCreateViewHolder computed a concrete width.
                if (widthPx != ViewGroup.LayoutParams.MATCH_PARENT) {
                    imageView.getLayoutParams().width = widthPx;
                    imageView.getLayoutParams().height = heightPx;
                }


                loadingBar = itemView.findViewById(R.id.pb_item_product_card_image);
                outOfStockText = itemView.findViewById(R.id.tv_item_product_card_out_of_stock);
                actionsContainer = itemView.findViewById(R.id.ll_item_product_card_actions_container);
                overlayIcon = itemView.findViewById(R.id.iv_item_product_card_image_overlay_icon);
                videoIcon = itemView.findViewById(R.id.iv_item_product_card_video_icon);
                priceView = itemView.findViewById(R.id.tv_item_product_card_offer_price);
                originalPriceView = itemView.findViewById(R.id.tv_item_product_card_original_price);
                discountView = itemView.findViewById(R.id.discount_text);
            }
        }

        /**
         * Holds the fragment's shared loading footer; what it shows is driven by
         * handleSearchResponse through loadingBar and endOfListText.
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder {

            public LoadingViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * This and the two holders below only wrap the shared header views; their titles and lists are
     * filled by handleSearchResponse, showCategories and showKeywords.
     */
    public class SuggestedHeaderHolder extends RecyclerView.ViewHolder {

        public SuggestedHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public class CategoryHeaderHolder extends RecyclerView.ViewHolder {

        public CategoryHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public class KeywordHeaderHolder extends RecyclerView.ViewHolder {

        public KeywordHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Serves either keywords or categories: the type "keywords" reads the keyword list, and any
     * other type reads the category list, so the list for the other mode may be null, as
     * showCategories passes.
     */
    public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
        private String type = "";
        private LayoutInflater inflater;
        private List<String> keywords;
        private List<CategoryModel> categories;
        final SearchFragment fragment = SearchFragment.this;

        SuggestionAdapter(Context context, List<String> keywords, String type, List<CategoryModel> categories) {
            this.inflater = LayoutInflater.from(context);
            this.keywords = keywords;
            this.type = type;
            this.categories = categories;
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder holder, int position) {
            if (type.equals("keywords")) {
                String keyword = keywords.get(position);
                holder.titleView.setText(Html.fromHtml(keyword));
                holder.itemView.setOnClickListener(new KeywordClickListener(this, keyword));
            } else {
                CategoryModel model = categories.get(position);
                holder.titleView.setText(model.getCategory_name());
                holder.iconView.setVisibility(View.VISIBLE);
                if (categories.size() - 1 > position) {
                    holder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    holder.dividerView.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new CategoryClickListener(this, model));
            }

        }

        @Override
        public int getItemCount() {
            // The count follows the same type switch as binding, so only the list for the active
            // mode must be non-null.
            if (type.equals("keywords")) {
                return keywords.size();
            } else {
                return categories.size();
            }
        }

        @Override
        public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (type.equals("keywords")) {
                view = inflater.inflate(R.layout.i_keywords_items, parent, false);
            } else {
                view = inflater.inflate(R.layout.i_category_item, parent, false);
            }
            return new SuggestionViewHolder(view);
        }

        /**
         * Both row layouts are read with the same three ids; absent ids give null fields.
         */
        public class SuggestionViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView iconView;
            View dividerView;

            SuggestionViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_category_item_title);
                iconView = itemView.findViewById(R.id.iv_category_item_icon);
                dividerView = itemView.findViewById(R.id.category_item_divider);
            }

        }
    }

    /**
     * Option picker shown before adding a product with real options. selected holds the chosen
     * value for each option in order, variantIndex points into the product's variant list, and
     * onCreate preselects a variant, optionally filters out-of-stock first values, then builds the
     * option rows.
     */
    class VariantDialog extends Dialog {

        private TextView confirmButton, closeButton;
        LinearLayout optionsContainer;
        ArrayList<ProductOptions> options;
        String[] selected;
        private boolean initialized;
        /**
         * position and tagPosition are both set from the tapped row's index by AddToCartListener;
         * quantity starts at 1.
         */
        int position = 0, quantity = 1;
        Variant selectedVariant = null;
        /**
         * variantIndex starts at 0, which is what lets initBasicInfo pick a default variant on the
         * first build.
         */
        int variantIndex = 0, tagPosition;
        Variant currentVariant = null;
        ProductModel product = null;
        private int selectedColor;
        final SearchFragment fragment = SearchFragment.this;

        public VariantDialog(ProductModel product, int position, int tagPosition) {
            super(activity);
            this.position = position;
            this.product = product;
            this.tagPosition = tagPosition;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The title bar is removed before setContentView, as Window features must be requested
            // before content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.i_variant_dialog_layout);

            closeButton = findViewById(R.id.btnClose);
            confirmButton = findViewById(R.id.btnConfirm);
            closeButton.setOnClickListener(new VariantCloseClickListener(this));
            confirmButton.setOnClickListener(new VariantConfirmClickListener(this));

            optionsContainer = (LinearLayout) findViewById(R.id.ln_options_container);
            this.selectedColor = getResources().getColor(R.color.border_style_text_color);
            initBasicInfo();

            // Out-of-stock filtering runs after preselection and before the option rows are built,
            // so the rows reflect the filtered first-option values.
            if (!showOutOfStock) {
                hideOutOfStockProducts();
            }
            buildOptionViews();

        }

        /**
         * Used for dependent options: the first option keeps all values, and each later option
         * lists only values of variants whose first value equals selected[0]. From the third
         * option on, a variant must also match the previous selection. Example: variants Red/S,
         * Red/M and Blue/L with Red selected give sizes S and M.
         */
        private ArrayList<ProductOptions> buildFilteredOptions() {
            try {
                ArrayList<ProductOptions> filteredOptions = new ArrayList<>();
                // Without a first selection the unfiltered options are returned, and any exception
                // also falls back to them.
                if (selected != null && selected.length > 0
                        && !TextUtils.isEmpty(selected[0])) {
                    if (product.getVariantList() != null && product.getVariantList().size() > 0) {
                        String firstValue = selected[0];
                        ProductOptions firstOption = options.get(0);
                        filteredOptions.add(firstOption);
                        ArrayList<Variant> variants = product.getVariantList();
                        ArrayList<Variant> filteredVariants = new ArrayList<>();
                        for (int i = 0; i < variants.size(); i++) {
                            Variant variant = variants.get(i);
                            ArrayList<ProductOptions> filterOptions = variant.getOptionList();
                            if (filterOptions.size() > 0 && firstValue.equalsIgnoreCase(filterOptions.get(0).getName())) {
                                filteredVariants.add(variants.get(i));

                            }
                        }
                        String previousValue = "";
                        for (int optionIndex = 1; optionIndex < selected.length; optionIndex++) {
                            ProductOptions filteredOption = new ProductOptions();
                            ProductOptions original_option = options.get(optionIndex);
                            ArrayList<String> filteredValues = new ArrayList<>();
                            filteredOption.setName(original_option.getName());
                            filteredOption.setProduct_id(original_option.getProduct_id());
                            filteredOption.setPosition(original_option.getPosition());
                            filteredOption.setOptions_id(original_option.getOptions_id());
                            filteredOption.setVariant_id(original_option.getVariant_id());
                            for (int j = 0; j < filteredVariants.size(); j++) {
                                Variant selectedVariant = filteredVariants.get(j);
                                ArrayList<ProductOptions> filterOptions = selectedVariant.getOptionList();
                                if (filterOptions.size() > optionIndex) {
                                    String optionName = filterOptions.get(optionIndex).getName();
                                    String previousOptionName = filterOptions.get(optionIndex - 1).getName();
                                    // previousValue is empty while the second option is built, so
                                    // only the first-value filter applies there; it then takes
                                    // selected[optionIndex] for the next option.
                                    if (TextUtils.isEmpty(previousValue) || previousValue.equalsIgnoreCase(previousOptionName)) {
                                        if (!filteredValues.contains(optionName)) {
                                            boolean doAdd = true;
                                            // A value is skipped when its variant tracks quantity,
                                            // has fewer than one in stock and out-of-stock
                                            // products are hidden; duplicates are dropped by the
                                            // contains check.
                                            if (selectedVariant.isQuantityCheck() && !showOutOfStock && selectedVariant.getQuantity() < 1) {
                                                doAdd = false;
                                            }
                                            if (doAdd) {
                                                filteredValues.add(optionName);
                                            }
                                        }
                                    }
                                }
                            }
                            filteredOption.setValues(filteredValues);
                            filteredOptions.add(filteredOption);
                            previousValue = selected[optionIndex];
                        }
                    }

                } else {
                    filteredOptions = options;
                }

                return filteredOptions;
            } catch (Exception e) {
                return options;
            }
        }

        // Returns the first unselected option index, or -1 once the selection is complete or matches a variant.
        final int findVariantIndex() {
            // Only dependent options resolve a variant. Names are joined with no separator and
            // compared ignoring case, so "Red"+"M" matches a variant whose options are Red and M.
            // Without dependent options variantIndex stays -1 and currentVariant becomes null.
            variantIndex = -1;

            if (AppGlobals.settings.is_dependant_product_options()) {
                String concatenated = "";

                for (int x = 0; x < selected.length; x++) {
                    if (TextUtils.isEmpty(selected[x])) {
                        ArrayList<Variant> variants = product.getVariantList();
                        for (int i = 0; i < variants.size(); i++) {
                            ArrayList<ProductOptions> variantOptions = variants.get(i).getOptionList();
                            String _concatenated = "";
                            for (int j = 0; j < variantOptions.size(); j++) {
                                _concatenated += variantOptions.get(j).getName();
                            }
                            // At the first empty slot the values chosen so far are compared with
                            // every full variant; a variant with fewer options can match this
                            // shorter prefix.
                            if (concatenated.equalsIgnoreCase(_concatenated)) {
                                variantIndex = i;
                                return -1;
                            }
                        }
                        return x;
                    }
                    concatenated += selected[x];
                }

                ArrayList<Variant> variants = product.getVariantList();
                for (int i = 0; i < variants.size(); i++) {
                    ArrayList<ProductOptions> variantOptions = variants.get(i).getOptionList();
                    String _concatenated = "";
                    for (int j = 0; j < variantOptions.size(); j++) {
                        _concatenated += variantOptions.get(j).getName();
                    }
                    if (concatenated.equalsIgnoreCase(_concatenated)) {
                        variantIndex = i;
                        return -1;
                    }
                }
                return -1;
            }
            return -1;
        }

        /**
         * Keeps only first-option values that have at least one sellable variant, where a variant
         * counts when quantity is not tracked or its quantity is 1 or more. Example: if every Blue
         * variant tracks quantity and has 0, Blue is removed from the first option's values.
         */
        private void hideOutOfStockProducts() {
            AnalyticsTracker.logEvent(logPrefix + "hideOutOfStockProducts");
            if (product.getVariantList() != null && product.getVariantList().size() > 0) {

                // The first product option is taken as the one to filter; its values are replaced
                // by the filtered list.
                ProductOptions colorOption = product.getOptionList().get(0);
                ArrayList<String> colors = colorOption.getValues();
                ArrayList<String> updatedValues = new ArrayList<>();
                for (int i = 0; i < colors.size(); i++) {
                    String color = colors.get(i);

                    ArrayList<Variant> variants = product.getVariantList();
                    ArrayList<Variant> filteredVariants = new ArrayList<>();
                    for (int x = 0; x < variants.size(); x++) {
                        Variant variant = variants.get(x);
                        ArrayList<ProductOptions> optionsList = variant.getOptionList();
                        if (optionsList.size() > 0 && color.equalsIgnoreCase(optionsList.get(0).getName())) {
                            boolean quantityValid = true;
                            if (variant.isQuantityCheck()) {
                                if (variant.getQuantity() < 1) {
                                    quantityValid = false;
                                }
                            }

                            if (quantityValid) {
                                filteredVariants.add(variants.get(x));
                            }
                        }
                    }
                    if (filteredVariants.size() > 0) {
                        updatedValues.add(colors.get(i));
                    }

                }
                colorOption.setValues(updatedValues);
            }
        }


        /**
         * Starts every slot as an empty string, so later TextUtils and equals checks never meet
         * null. On the first call variantIndex is still 0, so it picks variant 0, or the first
         * variant in stock when out-of-stock items are hidden, and copies that variant's values
         * into selected.
         */
        private void initBasicInfo() {
            AnalyticsTracker.logEvent(logPrefix + "initBasicInfo");
            options = product.getOptionList();
            if (options != null) {
                selected = new String[options.size()];

                Arrays.fill(selected, "");
            }
            initialized = true;

            if (variantIndex != -1 && product.getVariantList() != null && product.getVariantList().size() > variantIndex) {

                variantIndex = 0;
                // If every variant tracks quantity and is out of stock, the loop assigns nothing
                // and variant 0 is used.
                if (!showOutOfStock) {
                    for (int i = 0; i < product.getVariantList().size(); i++) {
                        Variant variant = product.getVariantList().get(i);
                        if (variant.isQuantityCheck()) {
                            if (variant.getQuantity() < 1) {
                                continue;
                            } else {
                                variantIndex = i;
                                break;
                            }
                        } else {

                            variantIndex = i;
                            break;
                        }
                    }
                }
                currentVariant = product.getVariantList().get(variantIndex);

                selectVariantOptions();
            }
        }

        private void selectVariantOptions() {
            try {
                if (currentVariant != null) {
                    ArrayList<ProductOptions> variantOptions = currentVariant.getOptionList();
                    for (int i = 0; i < variantOptions.size(); i++) {
                        String value = variantOptions.get(i).getName();
                        // Values beyond the number of product options are ignored.
                        if (selected.length > i)
                            selected[i] = value;
                    }
                }
            } catch (Exception ex) {

            }
        }

        /**
         * A variantIndex of -1 or one outside the list clears currentVariant.
         */
        private void updateSelectedVariant() {
            if (variantIndex != -1 && product.getVariantList() != null && product.getVariantList().size() > variantIndex) {
                currentVariant = product.getVariantList().get(variantIndex);
            } else {
                currentVariant = null;
            }
            if (currentVariant != null) {
                currentVariant.getOriginal_price();
                currentVariant.getPrice();
            }
        }

        /**
         * Picks filtered or raw options, hides the picker when the only option contains the
         * default title value, and inflates one row of value chips per option that has values.
         * Highlighting compares each value with selected at the same index, which works because a
         * filtered list keeps the original option order and length.
         */
        final void buildOptionViews() {
            String label = getString(R.string.select_varient) + " ";
            ArrayList<ProductOptions> validOptions;
            boolean doShow = true;
            if (AppGlobals.settings.is_dependant_product_options()) {
                validOptions = buildFilteredOptions();

            } else {
                validOptions = options;
            }
            // A product whose single option holds the default title value has no real choice, so
            // no rows are drawn but the variant is still resolved below.
            if (validOptions != null && validOptions.size() == 1 && validOptions.get(0).getValues().contains(getString(R.string.default_title_value))) {
                doShow = false;
            }

            if (doShow && validOptions != null && validOptions.size() > 0) {
                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < validOptions.size(); i++) {
                    ProductOptions option = validOptions.get(i);
                    if (option.getValues().size() > 0) {
                        View view = inflater.inflate(R.layout.i_product_option_layout, null);
                        FlowLayout valuesLayout = (FlowLayout) view.findViewById(R.id.ll_product_option_values_container);

                        ArrayList<String> values = option.getValues();

                        TextView optionTitleView = ((TextView) view.findViewById(R.id.tv_product_option_title));
                        optionTitleView.setText(String.format("%s%s", label, option.getName()));

                        String selectedValue = selected[i];

                        for (int j = 0; j < values.size(); j++) {
                            View childView = inflater.inflate(R.layout.i_product_option_value_layout, null);
                            TextView valueView = (TextView) childView.findViewById(R.id.tv_option_variant_value);
                            String value = values.get(j);
                            if (value.equals(selectedValue)) {

                                childView.setBackground(getResources().getDrawable(R.drawable.seleted_option_border));
                                valueView.setTextColor(selectedColor);
                            }
                            if (!TextUtils.isEmpty(value)) {
                                valueView.setText(Html.fromHtml(value));
                            } else {
                                valueView.setText(" ");
                            }

                            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dimen_8);
                            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dimen_8);
                            childView.setLayoutParams(layoutParams);
                            // Each chip is tagged with its value and its click listener gets the
                            // option index, so one click identifies both the option and the chosen
                            // value.
                            childView.setTag(value);
                            childView.setOnClickListener(new OptionValueClickListener(this, i));
                            valuesLayout.addView(childView);

                        }
                        optionsContainer.addView(view);
                    }
                }
                // initialized is true only on the build that follows initBasicInfo, so that build
                // keeps the preselected variant and every later rebuild recomputes the index from
                // the selections.
                if (!initialized) {
                    findVariantIndex();
                }
                initialized = false;
                updateSelectedVariant();
            } else {
                if (!doShow) {
                    if (!initialized) {
                        findVariantIndex();
                    }
                    initialized = false;
                    updateSelectedVariant();
                }
            }

            // This call runs after updateSelectedVariant, so currentVariant reflects the index as
            // it stood before this final recomputation.
            findVariantIndex();

        }

    }

    /**
     * Created on the main thread in onCreateView, so it handles messages there; codes 4, 9 and 10
     * go to the connection, cart and product refresh handlers, and any other code goes to the base
     * Handler.
     */
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    try {
                        handleConnectionError(msg);
                    } catch (Exception ex) {

                    }
                    break;
                case 9:
                    handleCartMessage(msg);

                    break;
                case 10:
                    onProductsUpdated(msg);
                    break;
                default:
                    super.handleMessage(msg);

            }

        }
    }

    /**
     * Does nothing once the fragment is detached. The host must be a BaseActivity, and the
     * messenger lets it reply to MessageHandler.
     */
    public void sendToActivity(int action, Bundle bundle) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).sendAction(action, bundle, messenger);
        }
    }

    /**
     * Rows are rebound only when the reply reports success; any failure or missing adapter is
     * swallowed.
     */
    private void onProductsUpdated(Message msg) {
        try {
            boolean status = msg.getData().getBoolean("REQUEST_STATUS");
            if (status) {
                productAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the search text and shows the results container. The layout id comes from the saved
     * feature JSON, from the default config "25" when none is found, or stays "28"; it then picks
     * a category grid, a category list or the default category fragment for the container.
     */
    private void showResultsFragment(final String featureId) {
        searchInput.setText("");
        fragmentContainer.setVisibility(View.VISIBLE);
        String layoutId = "28";

        try {
            JSONObject featureJSON = null;
            if (!TextUtils.isEmpty(featureId)) {
                try {
                    String currentSavedJsonString = appHelper.getFeatureJson(featureId);
                    if (!TextUtils.isEmpty(featureId)) {
                        featureJSON = new JSONObject(currentSavedJsonString);
                    }
                } catch (Exception ex) {

                }
            }
            if (featureJSON == null) {
                featureJSON = appHelper.getDefaultLayoutConfig("25");
            }

            if (!featureJSON.isNull("layout_id")) {
                layoutId = featureJSON.getString("layout_id");
            }

        } catch (Exception ex) {

        }
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // Grid and list fragments receive the feature id as "app_feature_id" only when it is
        // non-empty.
        if (layoutId.equals(getString(R.string.layout_id_category_4))) {
            Fragment fragment = new CategoryGridFragment();
            if (!TextUtils.isEmpty(featureId)) {
                Bundle bundle = new Bundle();
                bundle.putString("app_feature_id", featureId);
                fragment.setArguments(bundle);
            }
            fragmentTransaction.replace(R.id.f_container_search_fragment, fragment, "");
        } else if (layoutId.equals(getString(R.string.layout_id_category_2)) || layoutId.equals(getString(R.string.layout_id_category_3))
                || layoutId.equals(getString(R.string.layout_id_category_5))) {
            Fragment fragment = new CategoryListFragment();
            if (!TextUtils.isEmpty(featureId)) {
                Bundle bundle = new Bundle();
                bundle.putString("app_feature_id", featureId);
                fragment.setArguments(bundle);
            }
            fragmentTransaction.replace(R.id.f_container_search_fragment, fragment, "");
        } else {
            fragmentTransaction.replace(R.id.f_container_search_fragment, new CategoryDefaultFragment(), "");
        }
        // commitAllowingStateLoss lets the replacement go through even after the activity has
        // saved its state, at the cost of not restoring it.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Sends a content-viewed search event with the keyword and platform macros, and a Facebook
     * mobile search event only when the Facebook SDK is initialized; any failure is swallowed.
     */
    private void sendSearchEvent(final String title) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put(getString(R.string.tag_analytics_macro_keyword), title);
            JSONObject attr = new JSONObject();
            attr.put(getString(R.string.tag_analytics_feature_name), getString(R.string.tag_analytics_search));
            attr.put(getString(R.string.tag_analytics_action), getString(R.string.content_viewed));

            params.put(getString(R.string.tag_analytics_macro_send_nothing), String.valueOf(1));
            params.put(getString(R.string.tag_analytics_macro_platform), getString(R.string.tag_analytics_macro_value_platform));
            params.put(getString(R.string.tag_analytics_macro_ecom_platform), getString(R.string.tag_analytics_macro_value_ecom_platform));
            appHelper.trackEvent(params, attr);
            if (FacebookSdk.isInitialized()) {
                Bundle parameters = new Bundle();
                parameters.putString("fb_search_string", title);
                appHelper.trackFacebookEvent("fb_mobile_search", -1.0, parameters);
            }

        } catch (Exception ex) {

        }
    }


    /**
     * The progress dialog is dismissed first, whatever the outcome. The reply's "TAG" selects add,
     * update or delete; each rebinds the rows on success, and add also shows the message stored
     * under the add key. Exceptions are sent to ErrorReportTask.
     */
    private void handleCartMessage(Message msg) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Bundle bundle = msg.getData();

            boolean status = bundle.getBoolean("REQUEST_STATUS");
            if (bundle.containsKey("TAG")) {
                String tag = bundle.getString("TAG");
                if (tag.equalsIgnoreCase(getString(R.string.add))) {
                    if (status) {
                        productAdapter.notifyDataSetChanged();
                    }
                    if (bundle.containsKey(getString(R.string.add))) {
                        showMessage(bundle.getString(getString(R.string.add)));
                    }
                    if (bundle.containsKey("REQUEST_STATUS")) {
                        bundle.getBoolean("REQUEST_STATUS");
                    }
                } else if (tag.equalsIgnoreCase(getString(R.string.tag_update))) {
                    if (status) {

                        productAdapter.notifyDataSetChanged();

                    }
                } else if (tag.equalsIgnoreCase(getString(R.string.delete))) {
                    if (status) {
                        productAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
            new ErrorReportTask(activity, ex, "810", "APP_KEY_PLACEHOLDER", SearchFragment.class.getSimpleName()).execute();
        }
    }

    private void loadProductImage(Picasso imageLoader, ImageView imageView, ProgressBar progressBar, ImageInfo imageInfo) {
        if (imageInfo != null) {
            // Images are requested as a square of home_page_item_height on each side, resized,
            // fitted and centred inside, so each row gets the same size of bitmap.
            int desiredSize = (int) getResources().getDimension(R.dimen.home_page_item_height);
            RequestCreator preImage = imageLoader.load(imageInfo.getSrc());
            preImage.resize(desiredSize, desiredSize);
            preImage.transform(new FitTransformation(desiredSize, desiredSize));
            preImage.centerInside();
            preImage.into(imageView, new ProductImageCallback(this, progressBar, imageView, imageLoader, imageInfo, desiredSize, desiredSize));
        } else {
            imageView.setImageResource(R.drawable.icon_product_no_image);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The spinner is hidden first. Only when FavoritesManager is disconnected and the request
     * failed does it either retry with action 39 while online, showing the spinner again, or show
     * the unavailable message.
     */
    private void handleConnectionError(Message msg) {
        loadingIndicator.setVisibility(View.GONE);
        try {
            boolean status = msg.getData().getBoolean("REQUEST_STATUS");
            if (!favoritesManager.isConnected() && !status) {
                if (networkMonitor.isOnline()) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    sendToActivity(39, null);

                } else {
                    messageText.setText(getString(R.string.internet_unavailble));
                }
            }
        } catch (Exception ex) {

        }

    }

    /**
     * The request runs on the io scheduler and its result is observed on the main thread, where
     * SearchConfigObserver can touch views.
     */
    private void fetchSearchConfig() {
        new GetConfigHandler(activity, getString(R.string.search), new JSONObject()).sendRequest()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SearchConfigObserver(this));
    }


    /**
     * Video icons are off unless the preference is set.
     */
    private void loadVideoSetting() {
        showVideo = prefs.getBoolean(getString(R.string.show_video), false);
    }

    /**
     * Sent on each onResume, so every return to this screen records a screen view.
     */
    private void sendScreenAnalytics() {
        try {
            JSONObject attr = new JSONObject();

            String screenName = getString(R.string.tag_analytics_search);

            attr.put(getString(R.string.tag_analytics_feature_name), screenName);
            attr.put(getString(R.string.tag_analytics_action), getString(R.string.tag_analytics_screens));

            HashMap<String, Object> params = new HashMap<>();
            params.put(getString(R.string.tag_analytics_macro_platform), getString(R.string.tag_analytics_macro_value_platform));
            appHelper.trackScreen(params, attr);

        } catch (Exception ex) {

        }
    }

    /**
     * Handles both the cart icon and the plus button. With checkOptions true it builds a title
     * from the first variant; with false it uses the default title value. A title containing the
     * default value adds variant 0 at once; otherwise the variant dialog opens.
     */
    private class AddToCartListener implements View.OnClickListener {
        boolean checkOptions;

        public AddToCartListener(boolean checkOptions) {
            this.checkOptions = checkOptions;
        }

        @Override
        public void onClick(View view) {

            // The position comes from the view tag set in onBindViewHolder; an untagged view does
            // nothing.
            Integer position = (Integer) view.getTag();
            if (position != null) {
                if (networkMonitor.isOnline()) {
                    if (products != null && products.size() > 0) {
                        ProductModel product = products.get(position);
                        AnalyticsTracker.logEvent(logPrefix + "product_action_LinearLayout-AddToCartClickListener-id-"
                                + product.getProduct_id());

                        // Each line is "\nOption : Value" pairing product option i with the first
                        // variant's option i. Example: a single option Title with value equal to
                        // the default title value yields a title containing it, so the item is
                        // added directly.
                        String variantTitle = "";
                        if (product.getVariantList() != null && product.getVariantList().size() > 0) {
                            Variant _variant = product.getVariantList().get(0);
                            ArrayList<ProductOptions> product_options = product.getOptionList(),
                                    variant_options = _variant.getOptionList();
                            if (variant_options != null && product_options != null
                                    && variant_options.size() > 0 && product_options.size() > 0) {
                                for (int i = 0; i < variant_options.size(); i++) {
                                    variantTitle += "\n" + product_options.get(i).getName() + " : " + variant_options.get(i).getName();
                                }
                            }
                        }
                        final String title;
                        if (checkOptions) {
                            title = variantTitle;
                        } else {
                            title = getResources().getString(R.string.default_title_value);
                        }


                        if (title.contains(getResources().getString(R.string.default_title_value))) {
                            progressDialog.setMessage(getResources().getString(R.string.please_wait));
                            progressDialog.show();

                            ShoppingCartItem cartItem = new ShoppingCartItem();
                            cartItem.setProduct(product);
                            cartItem.setQuantity(1);
                            cartItem.setVariantIndex(0);
                            // A direct add always uses the first variant with a quantity of 1, and
                            // the row index travels as "product_position".
                            cartItem.setVariant_id(product.getVariantList().get(0).getVariants_Id());

                            Bundle args = new Bundle();
                            args.putString("TAG", getString(R.string.add));
                            args.putString(getString(R.string.tag_analytics_feature_name), getString(R.string.tag_analytics_search));
                            args.putParcelable(getString(R.string.cart_item), cartItem);
                            args.putInt("product_position", position);
                            sendToActivity(9, args);

                        } else {
                            // When options must be chosen, a stale progress dialog is closed, and
                            // the dialog opens only if the product has options; otherwise the
                            // click does nothing.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (product.getOptionList() != null && product.getOptionList().size() > 0) {
                                VariantDialog variantDialog = new VariantDialog(product, position, position);
                                variantDialog.show();

                            }
                        }

                    }
                } else {

                    showMessage(getResources().getString(R.string.internet_unavailble));

                }

            }
        }
    }

    /**
     * This and the four callbacks below have empty bodies; search events reach the fragment
     * through the deliver methods and MessageHandler instead.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onEvent(String title, Bundle args) {

    }

    @Override
    public void onAction(String action, String title) {

    }

    @Override
    public void onNavigate(String feature, String layoutId) {

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Acts only in the "search_v1.1" layout. Categories come from object3; a non-empty list fills
     * the category header with a new adapter, and an empty or missing list hides it.
     */
    private void showCategories(ConfigModel config) {
        loadingIndicator.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {

            ArrayList<CategoryModel> categories = (ArrayList<CategoryModel>) config.object3;
            if (categories != null) {
                categoryList = categories;
                if (categoryList.size() > 0) {
                    // When the response has no products (object1 null), one header row is dropped:
                    // extraItemCount goes from 3 to 2 and never below 0.
                    if (config.object1 == null) {
                        productRecycler.setVisibility(View.VISIBLE);
                        if (extraItemCount > 0) {
                            extraItemCount = extraItemCount - 1;
                        }
                    }
                    categoryTitle.setVisibility(View.VISIBLE);
                    categoryRecycler.setVisibility(View.VISIBLE);
                    categoryTitle.setText(getString(R.string.product_category));

                    categoryAdapter = new SuggestionAdapter(activity, null, "categories", categoryList);
                    categoryRecycler.setAdapter(categoryAdapter);
                } else {
                    categoryTitle.setVisibility(View.GONE);
                    categoryRecycler.setVisibility(View.GONE);
                }
            } else {
                categoryRecycler.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Mirrors showCategories for keyword suggestions taken from object4, with the same one-row
     * reduction when no products were returned.
     */
    private void showKeywords(ConfigModel config) {
        loadingIndicator.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {

            ArrayList<String> keywords = (ArrayList<String>) config.object4;

            if (keywords != null) {
                keywordList = keywords;
                if (keywordList.size() > 0) {
                    if (config.object1 == null) {
                        productRecycler.setVisibility(View.VISIBLE);
                        if (extraItemCount > 0) {
                            extraItemCount = extraItemCount - 1;
                        }
                    }
                    productRecycler.setVisibility(View.VISIBLE);
                    keywordTitle.setVisibility(View.VISIBLE);
                    keywordRecycler.setVisibility(View.VISIBLE);
                    keywordTitle.setText(getString(R.string.product_keyword));
                    keywordAdapter = new SuggestionAdapter(activity, keywordList, "keywords", null);
                    keywordRecycler.setAdapter(keywordAdapter);
                } else {
                    keywordTitle.setVisibility(View.GONE);
                    keywordRecycler.setVisibility(View.GONE);
                }
            } else {
                keywordTitle.setVisibility(View.GONE);
                keywordRecycler.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Reads a response whose object2 is the request JSON (status, echoed keyword, "TAG",
     * "products_end"), object1 the products and object3 categories. Pages are appended only when
     * the echoed keyword still matches the search box, so answers to older queries are dropped.
     */
    private void handleSearchResponse(ConfigModel searchResponse) {
        try {
            loadingIndicator.setVisibility(View.GONE);
            JSONObject requestObject = new JSONObject();
            if (searchResponse.object2 != null) {
                requestObject = (JSONObject) searchResponse.object2;
            }
            // A null or key-less request object is treated as a failed call and shows the
            // no-results message for the trimmed current text.
            if (requestObject != null && requestObject.length() > 0) {
                boolean status = requestObject.getBoolean("REQUEST_STATUS");
                String echoedKeyword = "";
                if (requestObject.has(getString(R.string.keywords))) {
                    echoedKeyword = requestObject.getString(getString(R.string.keywords));
                }
                if (status) {

                    loadingBar.setVisibility(View.GONE);
                    productRecycler.setVisibility(View.VISIBLE);
                    // The end flag and lastTag are updated before the stale-keyword check, so even
                    // a dropped response moves the paging state.
                    if (requestObject.has("products_end")) {
                        productsEnd = requestObject.getBoolean("products_end");
                    }
                    // This local list shadows the field; this.products is the accumulated list the
                    // adapter reads.
                    ArrayList<ProductModel> products = null;
                    if (searchResponse.object1 != null) {
                        products = (ArrayList<ProductModel>) searchResponse.object1;
                        suggestedTitle.setText(getString(R.string.suggested_products));
                        suggestedTitle.setVisibility(View.VISIBLE);
                    }
                    if (requestObject.has("TAG")) {
                        lastTag = requestObject.getString("TAG");
                    }
                    if (echoedKeyword.equalsIgnoreCase(searchInput.getText().toString())) {
                        loadingBar.setVisibility(View.GONE);
                        searching = false;
                        loadingIndicator.setVisibility(View.GONE);
                        if (products != null && products.size() > 0) {
                            lastTag = requestObject.getString("TAG");
                            try {
                                if (!TextUtils.isEmpty(lastTag)) {
                                    sendSearchEvent(searchInput.getText().toString());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // With results, the message shows the "show all" text and the trimmed
                            // keyword, the page is appended, and the end-of-list footer appears
                            // once productsEnd is true.
                            messageText.setText(String.format("%s \"%s\"", getString(R.string.show_all_result), echoedKeyword.trim()));
                            messageText.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {
                                suggestionsContainer.setVisibility(View.GONE);

                            }
                            this.products.addAll(products);
                            if (productsEnd) {
                                productRecycler.setVisibility(View.VISIBLE);
                                endOfListText.setVisibility(View.VISIBLE);
                                endOfListText.setText(getString(R.string.product_list_end));
                            }
                            updateProductList();

                            if (this.products.size() == 0) {
                                suggestedTitle.setVisibility(View.GONE);
                            }

                        } else {
                            // An empty page without categories goes one of four ways: with nothing
                            // loaded it shows no results if the end was reached, otherwise fetches
                            // the next page; with rows loaded it shows the end footer, or the
                            // footer bar and the next page.
                            if (searchResponse.object3 == null) {
                                if (this.products.size() < 1) {
                                    if (productsEnd) {
                                        productRecycler.setVisibility(View.GONE);
                                        endOfListText.setVisibility(View.GONE);
                                        messageText.setText(getString(R.string.no_results) + " \"" + echoedKeyword + "\"");
                                        messageText.setVisibility(View.VISIBLE);
                                    } else {
                                        productRecycler.setVisibility(View.VISIBLE);
                                        endOfListText.setVisibility(View.GONE);
                                        // Pending subscriptions are cleared before the follow-up
                                        // request, and searchIfOnline sends it with the lastTag
                                        // just stored.
                                        cancelPending();
                                        searchIfOnline();
                                    }

                                    sendSearchEvent(searchInput.getText().toString());
                                } else {
                                    if (productsEnd) {
                                        productRecycler.setVisibility(View.VISIBLE);
                                        endOfListText.setVisibility(View.VISIBLE);
                                        endOfListText.setText(getString(R.string.product_list_end));
                                        updateProductList();
                                    } else {
                                        loadingBar.setVisibility(View.VISIBLE);
                                        cancelPending();
                                        searchIfOnline();
                                    }

                                }
                            } else {
                                // When categories arrived without products, the list keeps one
                                // header row in "search_v1.1", and the no-results text appears
                                // only if nothing is loaded.
                                if (!TextUtils.isEmpty(searchLayoutId) && searchLayoutId.equalsIgnoreCase("search_v1.1")) {

                                    extraItemCount = 1;
                                }
                                if (this.products.size() < 1) {
                                    messageText.setText(getString(R.string.no_results) + " \"" + echoedKeyword + "\"");
                                    messageText.setVisibility(View.VISIBLE);
                                    endOfListText.setVisibility(View.GONE);
                                }
                                productRecycler.setVisibility(View.VISIBLE);
                                updateProductList();
                            }
                        }
                    }

                } else {
                    // A false status hides the list and suggested title and routes through
                    // showNoResultsMessage with the echoed keyword and status "no_api_call".
                    try {
                        productRecycler.setVisibility(View.GONE);
                        suggestedTitle.setVisibility(View.GONE);
                        JSONObject no_api_call = new JSONObject();
                        no_api_call.put(getString(R.string.keywords), echoedKeyword);
                        no_api_call.put(getString(R.string.status), "no_api_call");
                        showNoResultsMessage(no_api_call);
                    } catch (Exception ex) {
                    }
                }
            } else {
                try {
                    JSONObject no_api_call = new JSONObject();
                    no_api_call.put(getString(R.string.keywords), searchInput.getText().toString().trim());
                    no_api_call.put(getString(R.string.status), "no_api_call");
                    showNoResultsMessage(no_api_call);
                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The text and lastTag form each request. A known integration type selects its handler and
     * observer, an unknown type sends nothing, and a null integration uses the graph
     * SearchHandler, which gets the key as both its keyword arguments.
     */
    private void performSearch() {
        String key = searchInput.getText().toString();
        String tag = this.lastTag;
        if (searchIntegration != null) {
            switch (searchIntegration.getType()) {
                case "klevu": {
                    KlevuHandler klevuHandler = new KlevuHandler(activity, searchIntegration, key, tag, getString(R.string.source_screen_search));
                    klevuHandler.request().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new KlevuSearchObserver(this, tag, key));
                }
                break;
                case "instantsearchplus": {
                    if (searchIntegration.getDetailsObject() != null) {
                        try {
                            JSONObject details = (JSONObject) searchIntegration.getDetailsObject();
                            // When the integration's details are enabled, each enabled section is
                            // handled in array order; when they are not, one plain product request
                            // is sent; null details send nothing.
                            if (details != null && details.has("enabled") && details.getBoolean("enabled")) {
                                if (details != null && details.has("showing_sections")) {
                                    JSONArray sections = details.getJSONArray("showing_sections");
                                    boolean show_categories = false;
                                    for (int i = 0; i < sections.length(); i++) {
                                        if (sections.getJSONObject(i).getBoolean("enabled")) {
                                            String sectionType = sections.getJSONObject(i).getString("type");

                                            String typeURL = sections.getJSONObject(i).getString("url");
                                            switch (sectionType) {
                                                case "keywords":
                                                    // Keyword suggestions are requested only for a first
                                                    // page, when the tag is empty.
                                                    if (TextUtils.isEmpty(tag)) {
                                                        InstantSearchPlusHandler instantSearchPlusHandler = new InstantSearchPlusHandler(activity, typeURL, key, tag, showOutOfStock);
                                                        instantSearchPlusHandler.request().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new KeywordSuggestionObserver(this, sections, key));
                                                    }
                                                    break;
                                                case "categories":
                                                    // Only a categories section listed before the
                                                    // products section affects that request, because
                                                    // show_categories is read when the products case
                                                    // runs.
                                                    if (TextUtils.isEmpty(tag)) {
                                                        show_categories = true;
                                                    }
                                                    break;

                                                case "products": {
                                                    InstantSearchPlusProductsHandler productsHandler = new InstantSearchPlusProductsHandler(activity, searchIntegration, key, tag, showOutOfStock, show_categories);
                                                    productsHandler.request().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new InstantSearchProductsObserver(this, tag, key));
                                                }
                                                break;
                                            }


                                        }
                                    }
                                }
                            } else {
                                InstantSearchPlusProductsHandler productsHandler = new InstantSearchPlusProductsHandler(activity, searchIntegration, key, tag, showOutOfStock, false);
                                productsHandler.request().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new InstantSearchObserver(this, key));
                            }
                        } catch (Exception ex) {
                        }

                    }

                }
                break;
                case "searchanise": {
                    SearchanisePreHandler searchaniseHandler = new SearchanisePreHandler(activity, searchIntegration, key, tag, getString(R.string.source_screen_search));
                    searchaniseHandler.request().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new SearchaniseSearchObserver(this, tag, key));
                }
                break;
            }
        } else {
            SearchHandler searchHandler = new SearchHandler(SDKUtility.graphClient(), activity.getApplicationContext(), useCache);

            searchHandler.search(key, tag).toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ProductSearchObserver(this, key, key));
        }

    }

    /**
     * Acts only when the keyword in the data equals the current search text (ignoring case), so
     * late messages for an earlier query change nothing.
     */
    private void showNoResultsMessage(JSONObject data) {
        try {
            String keyword = data.getString(getString(R.string.keywords));
            if (keyword.equalsIgnoreCase(searchInput.getText().toString())) {
                if (loadingIndicator.getVisibility() == View.VISIBLE) {
                    loadingIndicator.setVisibility(View.GONE);

                }
                // The suggestions are shown and every progress view hidden, then the message is
                // chosen by screen state.
                suggestionsContainer.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                endOfListText.setVisibility(View.GONE);
                messageText.setText(String.format("%s \"%s\"", getString(R.string.no_results), searchInput.getText().toString().trim()));
                loadingBar.setVisibility(View.GONE);
                searching = false;
                // While a results fragment is showing, the suggestions are hidden again and the
                // prompt replaces the no-results text; otherwise the no-results text is set only
                // when no products are loaded.
                if (fragmentContainer.getVisibility() == View.VISIBLE) {
                    suggestionsContainer.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.search_for_product));
                } else {
                    if (products.size() == 0) {
                        messageText.setText(String.format("%s \"%s\"", getString(R.string.no_results), searchInput.getText().toString().trim()));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

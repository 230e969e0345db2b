/*
 * Shows a paged product grid for one category, or a LimeSpot recommendation list, fed by the
 * request service through a main-looper Messenger into onReply. The first load waits for the
 * service to bind and, for LimeSpot, for a running sign-in to end. Page requests (12) work out the
 * next page from how many products are already held, so resetProductList must run before any
 * reload from page 1. Each reply appends the parsed products and records whether it was the last
 * page; when it carries sort items it also replaces the sort items and filter keys used by the
 * sort sheet and FilterActivity2. The static FilterActivity3.selectedFilters is shared with the
 * filter screens and sent with every page request, and cart replies (9) redraw only the cell
 * involved.
 */
package ecommerce_166.android.app.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ecommerce.plobalapps.shopify.common.LibConstants;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.ConnectionChecker;
import ecommerce_166.android.app.services.RequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.CategoryModel;
import privaza.android.baselib.model.ImageInfo;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.SortItems;
import privaza.android.baselib.model.Variant;
import privaza.android.baselib.utils.CartHelper;

/**
 * A category's products (intent "ID", "title", "categorymodel"), or LimeSpot's recommendations
 * when "TYPE" is LIMESPOT: a grid paged in as it scrolls, with a sort sheet, the filters
 * (FilterActivity2, then 3) and each cell's cart quantity.
 */
public class ProductActivity extends BaseActivity {

    /**
     * Products per page: with 8 products held, the next request asks for page 8 / 4 + 1 = 3.
     */
    static final int PAGE_SIZE = 4;
    static final int FILTER_REQUEST = 1;
    private static final Gson GSON = new Gson();

    ConnectionChecker connectionDetector;
    ArrayList<SortItems> sortItems = new ArrayList<>();
    /**
     * Sent as sort_by; an empty value means no sort is chosen.
     */
    String sortBy = "";
    /**
     * The checked row in the sort sheet, or -1 when no sort is active.
     */
    int selectedSortPosition = -1;
    Dialog sortDialog;
    View progressLayout;
    View progressBar;
    View emptyView;
    View errorView;
    View footerProgress;
    TextView footerText;
    TextView errorText;
    TextView sortButton;
    /**
     * Picks the layout manager at creation; it starts as the two-column grid.
     */
    boolean isGridView = true;
    /**
     * True from the moment a list request leaves until its reply arrives; cart replies leave it
     * unchanged.
     */
    boolean isLoading;
    /**
     * Taken from the reply's last_page and cleared when the list resets.
     */
    boolean isLastPage;
    boolean errorShown;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    /**
     * The products loaded so far, in page order; the grid shows them after its header, so list
     * index i is adapter position i + 1.
     */
    ArrayList<ProductModel> productList = new ArrayList<>();
    ProgressDialog progressDialog;
    String recommendationKey;
    CategoryModel recommendationConfig;
    String productType;
    CategoryModel selectedCategory;
    Animation retryAnimation;
    /** The grid's first row is its header. */
    final SectionHelper sectionHelper = position -> position == 0;
    /** The filter keys the category's products offer, each with its values. */
    HashMap<String, ArrayList<String>> filters = new HashMap<>();
    ProductGridAdapter adapter;
    /**
     * Replies to this screen's requests run onReply on the main thread, so they may update views.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));

    /** Which rows of the grid are section headers; they span the whole row. */
    interface SectionHelper {
        boolean isHeaderPosition(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionDetector = connectionChecker;
        // The title extra is keyed by the string resource's value, not by a fixed literal.
        setTitle(getIntent().getStringExtra(getString(R.string.title)));
        setContentView(R.layout.activity_product);
        // Without TYPE the screen is an ordinary category list.
        productType = getIntent().hasExtra("TYPE") ? getIntent().getStringExtra("TYPE") : "";
        selectedCategory = (CategoryModel) getIntent().getSerializableExtra(getString(R.string.categorymodel));
        // A passed CategoryModel wins; otherwise one is built whose only content is the "ID" extra
        // as its category id.
        if (selectedCategory == null) {
            selectedCategory = new CategoryModel();
            selectedCategory.setCategory_id(getIntent().getStringExtra("ID"));
        }
        if (productType.equals("LIMESPOT")) {
            recommendationKey = AppGlobals.LimeSpot.token;
            // The category doubles as the recommendation config, and its being non-null is what
            // onServiceBound checks.
            recommendationConfig = selectedCategory;
            // The receiver is registered only while the sign-in runs, because onServiceBound
            // leaves the load to it in that case.
            if (AppGlobals.Flags.limespotApiCallRunning) {
                LocalBroadcastManager.getInstance(this).registerReceiver(new LimeSpotSignInReceiver(this), new IntentFilter("limespot_apicall_broadcast"));
            }
        }
        // The selection is static and shared with the filter screens; clearing it keeps an earlier
        // list's filters out of this list's requests.
        FilterActivity3.selectedFilters.clear();
        progressLayout = findViewById(R.id.progress_layout);
        progressBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.empty_view);
        errorView = findViewById(R.id.error_view);
        errorText = findViewById(R.id.error_text);
        footerProgress = findViewById(R.id.footer_progress);
        footerText = findViewById(R.id.product_footer_text);
        sortButton = findViewById(R.id.sort_button);
        progressDialog = new ProgressDialog(this);
        // A full turn about the view's centre in 500 ms, for the retry icon.
        retryAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        retryAnimation.setDuration(500);
        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new ProductSpanSizeLookup(this));
        linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView list = findViewById(R.id.product_list);
        // isGridView is still true here, so the grid manager is the one used.
        list.setLayoutManager(isGridView ? gridLayoutManager : linearLayoutManager);
        adapter = new ProductGridAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new ProductScrollListener(this));
        findViewById(R.id.product_retry).setOnClickListener(new ProductRetryClickListener(this));
        // A new sheet is built on every tap, so its rows reflect the latest sortItems.
        sortButton.setOnClickListener(v -> {
            sortDialog = new ProductOptionsSheet().dialog;
            sortDialog.show();
        });
        // The current filter keys go to FilterActivity2, and its RESULT_OK comes back to
        // onActivityResult.
        findViewById(R.id.filter_button).setOnClickListener(v -> startActivityForResult(
                new Intent(this, FilterActivity2.class).putExtra("filters", filters), FILTER_REQUEST));
    }

    /** Back from a product's details: the cells show the cart's quantities again. */
    @Override
    protected void onResume() {
        super.onResume();
        // Cart quantities may have changed on other screens, so every cell is bound again.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        if (connectionDetector.isConnected()) {
            // A recommendations list opened during the LimeSpot sign-in loads once it ends (LimeSpotSignInReceiver).
            if (recommendationConfig == null || !AppGlobals.Flags.limespotApiCallRunning) {
                loadProducts();
            }
        } else {
            // Offline, nothing is requested and only the check-internet error shows.
            showErrorMessage(getString(R.string.check_internet));
        }
    }

    /** Back from the filters with RESULT_OK: the list loads again with the chosen values. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER_REQUEST && resultCode == RESULT_OK) {
            progressLayout.setVisibility(View.VISIBLE);
            // Clearing first makes the next page number 0 / 4 + 1 = 1, so the filtered list starts
            // over.
            resetProductList();
            loadProducts();
        }
    }

    void resetProductList() {
        // Empties the held products and clears the last-page flag so that paging starts again; the
        // footer text hides with them.
        productList.clear();
        isLastPage = false;
        footerText.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** The first page: LimeSpot's recommendations (59) for a LIMESPOT list, else the category's products (12). */
    void loadProducts() {
        if (!productType.equals("LIMESPOT")) {
            // A non-LimeSpot list starts with an ordinary page request, which works out page 1
            // from the empty list.
            loadMoreProducts();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "LIMESPOT");
        // The recommendation type comes from the category's extra details, and the source screen
        // marks the product list for analytics.
        bundle.putString(getString(R.string.type), selectedCategory.getExtra_details());
        bundle.putString("ID", selectedCategory.getId());
        bundle.putString(getString(R.string.tag_analytics_macro_source_screen), getString(R.string.source_screen_plp));
        startRequest(59, bundle);
    }

    void loadMoreProducts() {
        startRequest(12, new Bundle());
    }

    /** Sends a list request; a product page (12) gets the category, the next page, the sort and the chosen filters. */
    void startRequest(int what, Bundle bundle) {
        // Set before sending; onReply clears it for every list reply.
        isLoading = true;
        if (what == 12) {
            bundle.putString("ID", selectedCategory.getId());
            // Example: 12 products held gives page 12 / 4 + 1 = 4 with limit 4.
            bundle.putInt("page", productList.size() / PAGE_SIZE + 1);
            bundle.putInt("limit", PAGE_SIZE);
            bundle.putString("sort_by", sortBy);
            // The filters go as JSON of the shared static selection, so whatever the filter
            // screens chose applies to every page.
            bundle.putString("filters", GSON.toJson(FilterActivity3.selectedFilters));
        }
        sendServiceRequest(what, bundle);
    }

    /** Sends the request with this screen's messenger, so the reply comes to onReply. */
    void sendServiceRequest(int what, Bundle bundle) {
        sendRequest(what, bundle, messenger);
    }

    /** The sort button names the active sort; with none it says Sort again. */
    void updateSortView() {
        // Only the cleared state is written here; a chosen sort's title is set through
        // setSortTitle.
        if (selectedSortPosition == -1) {
            sortButton.setText(R.string.sort);
        }
    }

    void setSortTitle(String title) {
        sortButton.setText(title);
    }

    /**
     * Both progress indicators are hidden so that the error does not show under a spinner.
     */
    void showErrorMessage(String message) {
        progressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorText.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /** 9: the cart changed (the cell shows its count again); 12 and 59: a page of products, or the error. */
    private boolean onReply(Message msg) {
        Bundle data = msg.getData();
        if (msg.what == 9) {
            progressDialog.dismiss();
            // A cart reply only dismisses the progress dialog and redraws one cell: the reply's
            // product position plus one for the header row.
            adapter.notifyItemChanged(data.getInt(LibConstants.PRODUCT_POSITION) + 1);
            return true;
        }
        // Every list reply, successful or not, ends the loading state and hides all three progress
        // indicators before parsing.
        isLoading = false;
        progressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        try {
            JSONObject reply = new JSONObject(data.getString(LibConstants.RESPONSE, ""));
            if (!data.getBoolean(RequestService.REQUEST_STATUS)) {
                // A failed request is turned into a JSONException so that it takes the catch
                // below, which shows the generic error rather than error_msg.
                throw new JSONException(reply.optString("error_msg"));
            }
            // Products are appended to what earlier pages loaded; a reply missing products or
            // last_page fails as a whole, though any products parsed before the failure stay
            // added.
            JSONArray products = reply.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                productList.add(toProduct(products.getJSONObject(i)));
            }
            isLastPage = reply.getBoolean("last_page");
            // Sort items and filters arrive together: when sort_items is present, filters must be
            // too, or the reply fails.
            if (reply.has("sort_items")) {
                sortItems = GSON.fromJson(reply.getString("sort_items"), new TypeToken<ArrayList<SortItems>>() { }.getType());
                filters = GSON.fromJson(reply.getString("filters"), new TypeToken<HashMap<String, ArrayList<String>>>() { }.getType());
            }
            // The empty view shows only when no page so far has produced a product.
            emptyView.setVisibility(productList.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            showErrorMessage(getString(R.string.unexpected_error));
        }
        return true;
    }

    /** A product as the shop's product list gives it. */
    static ProductModel toProduct(JSONObject json) throws JSONException {
        // id, title, images and variants are required and throw when missing; the other fields
        // fall back to empty or false.
        ProductModel product = new ProductModel();
        product.setProduct_id(json.getString("id"));
        product.setTitle(json.getString("title"));
        product.setVendor(json.optString("vendor"));
        product.setProduct_type(json.optString("product_type"));
        product.setProductHandle(json.optString("handle"));
        product.setIsAvailable(json.optBoolean("available"));
        JSONArray images = json.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            ImageInfo image = new ImageInfo();
            image.setId(images.getJSONObject(i).getString("id"));
            image.setSrc(images.getJSONObject(i).getString("src"));
            product.getImageInfoList().add(image);
        }
        // The first image becomes the main one; a product with no images gets null.
        product.setImageInfo(product.getImageInfoList().isEmpty() ? null : product.getImageInfoList().get(0));
        JSONArray variants = json.getJSONArray("variants");
        for (int i = 0; i < variants.length(); i++) {
            JSONObject item = variants.getJSONObject(i);
            Variant variant = new Variant();
            variant.setVariants_Id(item.getString("id"));
            // Each variant carries its product's id.
            variant.setProduct_id(product.getProduct_id());
            variant.setTitle(item.getString("title"));
            variant.setSku(item.optString("sku"));
            variant.setPrice(Float.parseFloat(item.getString("price")));
            // An empty or missing compare_at_price stores 0 as the original price; "19.99" stores
            // 19.99f.
            variant.setOriginal_price(item.optString("compare_at_price").isEmpty() ? 0 : Float.parseFloat(item.getString("compare_at_price")));
            product.getVariantList().add(variant);
        }
        return product;
    }

    /** The sort sheet: a row per sort item, the active one checked; it opens expanded. */
    class ProductOptionsSheet {
        /**
         * Built once per sheet, and each sort-button tap builds a new sheet.
         */
        final BottomSheetDialog dialog = new BottomSheetDialog(ProductActivity.this);

        ProductOptionsSheet() {
            RecyclerView rows = new RecyclerView(ProductActivity.this);
            rows.setLayoutManager(new LinearLayoutManager(ProductActivity.this));
            rows.setAdapter(new ProductSortAdapter());
            dialog.setContentView(rows);
            dialog.setOnShowListener(new BottomSheetShowListener(this));
        }
    }

    /** The sort rows; a tap applies that sort, or clears it when it is the active one. */
    class ProductSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final ProductActivity activity = ProductActivity.this;
        final List<String> sortTitles = new ArrayList<>();

        ProductSortAdapter() {
            // Titles are copied once, at construction; later changes to sortItems reach only a new
            // adapter.
            for (SortItems item : sortItems) {
                sortTitles.add(item.getTitle());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The single-choice row is a CheckedTextView, which onBindViewHolder relies on when it
            // casts.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CheckedTextView row = (CheckedTextView) holder.itemView;
            row.setText(sortTitles.get(position));
            // The checked state follows selectedSortPosition, so -1 leaves every row unchecked.
            row.setChecked(position == selectedSortPosition);
            // The listener is given this adapter and the row's position.
            row.setOnClickListener(new ProductSortClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return sortTitles.size();
        }
    }

    /** The grid: the header (the list's title), then a cell per product with its cart quantity and minus. */
    class ProductGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final Context context = ProductActivity.this;
        final ProductActivity activity = ProductActivity.this;

        /** The product's position in the list, which the details screen gets as its "ID". */
        int positionOf(ProductModel product) {
            // indexOf compares with equals and returns -1 for a product that is not held.
            return productList.indexOf(product);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header row and type 1 a product cell.
            return sectionHelper.isHeaderPosition(position) ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header is a plain single-line text row.
            int layout = viewType == 0 ? android.R.layout.simple_list_item_1 : R.layout.item_product;
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(layout, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((TextView) holder.itemView).setText(getTitle());
                return;
            }
            // Positions are shifted by the header: position 1 is productList index 0.
            ProductModel product = productList.get(position - 1);
            Variant variant = product.getVariantList().get(0);
            // The quantity shown is the cart's count for the product's first variant.
            int count = CartHelper.getInstance(context).getQuantity(variant.getVariants_Id());
            TextView quantity = holder.itemView.findViewById(R.id.product_quantity);
            quantity.setText(String.valueOf(count));
            ((TextView) holder.itemView.findViewById(R.id.product_title)).setText(product.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.product_price)).setText(String.format(Locale.US, "%.2f", variant.getPrice()));
            View minus = holder.itemView.findViewById(R.id.product_minus);
            // The tag holds the list index so the minus listener can find the product.
            minus.setTag(position - 1);
            minus.setOnClickListener(new ProductRemoveFromCartClickListener(this, quantity));
            // The edit listener receives the count shown now as its starting value.
            quantity.setOnClickListener(new ProductEditDialogClickListener(this, quantity, position - 1, count));
            holder.itemView.setOnClickListener(new ProductGridItemClickListener(this, product));
        }

        @Override
        public int getItemCount() {
            // One more than the product count for the header, so an empty list still shows the
            // header.
            return productList.size() + 1;
        }
    }
}

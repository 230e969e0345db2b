/*
 * Runs a product search grid. onCreate wires a two-column grid with a footer, then fetches the
 * "search_product" settings for a config observer. Each search drops the pending page, clears the
 * list and resets the paging tag before asking for pages through searchPage on an io thread.
 * showPage adds each page to the one shared product list and keeps the next tag. Cart requests go
 * out with a Messenger whose replies reach onCartReply on the main thread.
 */
package ecommerce_166.android.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shopify.buy3.Storefront;

import ecommerce.plobalapps.shopify.common.GetConfigHandler;
import ecommerce.plobalapps.shopify.common.SDKUtility;
import ecommerce.plobalapps.shopify.handlers.graph.SearchHandler;
import ecommerce.plobalapps.shopify.handlers.search.SearchServiceRequest;
import ecommerce.plobalapps.shopify.product.api.ApiClient;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.ConnectionChecker;
import ecommerce_166.android.app.product.ProductOptionsDialog;
import ecommerce_166.android.app.services.RequestService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import privaza.android.baselib.callbacks.ResponseCallback;
import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.IntegrationsModel;
import privaza.android.baselib.model.ProductModel;

/**
 * A grid of a search's results, paged in as it scrolls. The app's "search_product" settings give
 * the query (none: all products) and the search integration (none: the storefront's search); the
 * keyboard's search action searches the field's text. A cell's add to cart fetches the whole product, then
 * its options dialog sends the chosen line to the cart (request 9).
 */
public class SearchProductActivity extends BaseActivity {

    ConnectionChecker connectionDetector;
    ProgressDialog progressDialog;
    /** The app's config, for the options dialog. */
    JSONObject storeConfig;
    /**
     * products below is this same list, so whatever showPage adds is what the adapter counts and
     * binds.
     */
    final ArrayList<ProductModel> productList = new ArrayList<>();
    /** The grid's products: the search's results themselves. */
    final ArrayList<ProductModel> products = productList;
    /**
     * The keyword that loadNextPage sends with every page, so later pages keep the search that set
     * it.
     */
    String searchKeyword = "";
    /** The next page's tag (the storefront's cursor); empty for the first page. */
    String lastTag = "";
    EditText searchEditText;
    GridLayoutManager layoutManager;
    SearchProductAdapter productAdapter;
    /** Until the settings' search starts, no page is asked for. */
    boolean isLoading = true;
    boolean isLastPage, noInternetMessageShown;
    TextView endOfListText;
    ProgressBar loadMoreProgress;
    IntegrationsModel integrationModel;
    boolean isEnabled;
    /** The page on its way; a new search drops it. */
    final CompositeDisposable pages = new CompositeDisposable();
    /**
     * Its handler runs on the main looper, so cart replies can touch the progress dialog and the
     * grid directly.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::onCartReply));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionDetector = connectionChecker;
        setContentView(R.layout.activity_search_product);
        storeConfig = appHelper.getAppConfig();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        searchEditText = findViewById(R.id.search_product_input);
        searchEditText.setOnEditorActionListener(new SearchProductEditorActionListener(this));
        // Inflated once with no parent and kept; the adapter returns this same view for the footer
        // row, and the load-more bar and end text live inside it.
        View footer = getLayoutInflater().inflate(R.layout.i_footer_loading, null);
        loadMoreProgress = footer.findViewById(R.id.loadingBar);
        endOfListText = footer.findViewById(R.id.endOfListText);
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new SearchProductSpanSizeLookup(this));
        RecyclerView grid = findViewById(R.id.search_product_list);
        grid.setLayoutManager(layoutManager);
        productAdapter = new SearchProductAdapter(footer);
        grid.setAdapter(productAdapter);
        grid.addOnScrollListener(new SearchProductScrollListener(this));
        new GetConfigHandler(this, "search_product", new JSONObject()).sendRequest()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchProductConfigObserver(this));
    }

    /**
     * The field shows the query before the search starts, so the text matches what the grid is
     * about to list.
     */
    void applySearchQuery(String query) {
        searchEditText.setText(query);
        searchProducts(productList, query);
    }

    /** A new search for the keyword: the shown results go, then its first page comes. */
    void searchProducts(List<ProductModel> results, String keyword) {
        // Clearing the disposables drops a page still on its way, so a late answer for the old
        // keyword cannot add to the new results.
        pages.clear();
        results.clear();
        searchKeyword = keyword;
        lastTag = "";
        isLastPage = false;
        // Notified before loading, so the old cells disappear at once and only the footer shows
        // while the first page comes.
        productAdapter.notifyDataSetChanged();
        loadNextPage();
    }

    void loadNextPage() {
        isLoading = true;
        // An error becomes showPage(null), so isLoading still clears and the load-more bar still
        // hides when a page fails.
        pages.add(searchPage(this, integrationModel, searchKeyword, lastTag).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showPage, error -> showPage(null)));
    }

    /**
     * A page of the keyword's matches after the tag: the integration's search service (object2 its
     * TAG and products_end), or without one the storefront's search (object2 has a next page,
     * object3 the cursor); object1 the products.
     */
    static Observable<ConfigModel> searchPage(Context context, IntegrationsModel integration, String keyword, String tag) {
        // A null integration picks the storefront's search, which is given the cursor as its tag;
        // otherwise the integration's service is asked with the same keyword and tag.
        return integration == null ? new SearchHandler(SDKUtility.graphClient(), context, false).search(keyword, tag).toObservable()
                : new SearchServiceRequest(context, integration, keyword, tag).request();
    }

    /** A page came (null: the search failed): its products join the grid, its tag asks for the next. */
    void showPage(ConfigModel page) {
        // Cleared before the null check, so a failed page also lets the next page be asked for.
        isLoading = false;
        loadMoreProgress.setVisibility(View.GONE);
        if (page == null) {
            return;
        }
        if (page.object1 != null) {
            productList.addAll((List<ProductModel>) page.object1);
        }
        // The two sources tell apart by object2: an integration page has a JSONObject, such as
        // {"TAG":"x","products_end":true}, giving lastTag "x" and isLastPage true. A storefront
        // page has a Boolean, where true means more pages exist, so isLastPage is false.
        if (page.object2 instanceof JSONObject) {
            lastTag = ((JSONObject) page.object2).optString("TAG");
            isLastPage = ((JSONObject) page.object2).optBoolean("products_end");
        } else {
            lastTag = (String) page.object3;
            isLastPage = !(Boolean) page.object2;
        }
        productAdapter.notifyDataSetChanged();
    }

    void dispatchEvent(int what, Bundle bundle) {
        // The messenger goes with every request so the reply comes back to onCartReply.
        sendRequest(what, bundle, messenger);
    }

    /** Reply 9: the grid shows the cart again once it took the line; the cart's message under add. */
    private boolean onCartReply(Message msg) {
        // The progress dialog closes on every reply, whether or not the cart took the line.
        progressDialog.dismiss();
        Bundle data = msg.getData();
        // When the status is false the grid is not redrawn, but the message below still shows.
        if (data.getBoolean(RequestService.REQUEST_STATUS)) {
            productAdapter.notifyDataSetChanged();
        }
        // The text is read from the key named by the add string resource.
        showMessage(data.getString(getString(R.string.add)));
        return true;
    }

    /** A cell per product (title, price, add to cart), then the footer (more loading, end of list) across the grid. */
    class SearchProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Kept so the options dialog and the load callback get the activity rather than the
         * adapter.
         */
        final SearchProductActivity activity = SearchProductActivity.this;
        final View footer;

        SearchProductAdapter(View footer) {
            this.footer = footer;
        }

        /**
         * The footer sits one past the last product: with 4 products, positions 0 to 3 are cells
         * and 4 is the footer.
         */
        boolean isFullWidthItem(int position) {
            return position == products.size();
        }

        @Override
        public int getItemViewType(int position) {
            return isFullWidthItem(position) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 always gets the single footer view; type 0 inflates a new cell.
            return new RecyclerView.ViewHolder(viewType == 1 ? footer : getLayoutInflater().inflate(R.layout.item_search_product, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (isFullWidthItem(position)) {
                // The footer has nothing to bind; its bar and text are set elsewhere.
                return;
            }
            ProductModel product = products.get(position);
            ((TextView) holder.itemView.findViewById(R.id.product_title)).setText(product.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.product_price)).setText(appHelper.formatPrice(String.valueOf(product.getVariantList().get(0).getPrice())));
            // The listener keeps the position it was bound with and reads the product from the
            // list when tapped.
            holder.itemView.findViewById(R.id.btnAddtocart).setOnClickListener(v -> addToCart(position));
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the footer, so an empty result still has one row.
            return products.size() + 1;
        }

        /** A whole product opens its options at once; another is fetched whole first (ProductLoadCallback). */
        void addToCart(int position) {
            ProductModel product = products.get(position);
            if (product.isAllDetailsAvailable()) {
                // The same position is passed twice, and SearchCartItemCallback also gets it.
                new ProductOptionsDialog(activity, getString(R.string.tag_analytics_search), storeConfig, product, position, position,
                        new SearchCartItemCallback(this, position)).show();
                return;
            }
            // The progress dialog stays up while the full product is fetched; closing it is left
            // to ProductLoadCallback.
            progressDialog.show();
            ResponseCallback loaded = new ProductLoadCallback(this, position, product);
            // The product's node is queried by id, then built into a ProductModel on an io thread.
            // The result or error reaches the callback on the main thread.
            new ApiClient(SDKUtility.graphClient()).queryNode(product.getProduct_id(), node -> node.onProduct(ProductModelBuilder.PRODUCT))
                    .map(node -> (Object) ProductModelBuilder.buildProductModel(activity, (Storefront.Product) node, null, null, false))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(loaded::onSuccess, loaded::onFailure);
        }
    }
}

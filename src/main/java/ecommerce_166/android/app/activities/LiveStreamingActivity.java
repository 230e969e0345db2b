/*
 * Shows the products named by the app config's live_stream features, loaded from the Storefront
 * API, with loading, empty and error views around the list. reloadData gets the ids from
 * streamProductIds and queries the storefront nodes. The mapped products go to
 * ProductListAdapter.setProducts on the UI thread, which stores them in productList and swaps the
 * loading view for the list or the empty view. Each row's button gets an AddToCartClickListener.
 * Requests sent through startRequest come back to onReply on the main looper, which handles only
 * code 31.
 */
package ecommerce_166.android.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;

import ecommerce.plobalapps.shopify.common.LibConstants;
import ecommerce.plobalapps.shopify.common.SDKUtility;
import ecommerce.plobalapps.shopify.product.mapping.ProductMapper;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.ConnectionChecker;
import ecommerce_166.android.app.services.RequestService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.model.ProductModel;

/**
 * The live stream: a stand-in box where the video plays, and under it the products of the app's
 * live-stream feature, each with a button that buys it at once (request 31, then the checkout's
 * web page) or, when it is not for sale, puts it on the waitlist.
 */
public class LiveStreamingActivity extends BaseActivity {

    /**
     * This is only an alias of the base activity's connectionChecker, set in onCreate.
     */
    ConnectionChecker connectionDetector;
    ProductModel selectedProduct;
    /**
     * setProducts replaces this list whole; the adapter reads its rows and its count from here.
     */
    List<ProductModel> productList = new ArrayList<>();
    /**
     * onReply dismisses this dialog when reply 31 arrives.
     */
    ProgressDialog progressDialog;
    final VariantHelper variantHelper = new VariantHelper();
    View emptyView;
    View loadingView;
    View errorView;
    private ProductListAdapter adapter;
    /**
     * Replies to startRequest land here. Because the Handler is on the main looper, onReply runs
     * on the UI thread and can touch views directly.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming);
        connectionDetector = connectionChecker;
        progressDialog = new ProgressDialog(this);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        errorView.findViewById(R.id.retry_button).setOnClickListener(new LiveStreamingRetryClickListener(this));
        RecyclerView list = findViewById(R.id.product_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductListAdapter(this);
        list.setAdapter(adapter);
        // Loading starts at once, so the loading view is up while the first query runs.
        reloadData();
    }

    /** Loads the live-stream feature's products from the storefront into the list. */
    void reloadData() {
        // The loading view shows and the empty view hides while the query runs; setProducts or
        // onFailure ends this state.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // With no live_stream feature this list is empty, and the query asks for no nodes.
        List<ID> ids = streamProductIds();
        SDKUtility.graphClient().queryGraph(Storefront.query(root -> root.nodes(ids, node -> node.onProduct(ProductModelBuilder.PRODUCT))))
                .enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
                    @Override
                    public void onResponse(GraphResponse<Storefront.QueryRoot> response) {
                        // Mapping runs inside the callback; only the view work is passed to
                        // runOnUiThread.
                        ArrayList<ProductModel> products = ProductMapper.getInstance(LiveStreamingActivity.this).toProductModelList(response.data().getNodes());
                        // A null mapping result becomes an empty list, which setProducts shows as
                        // the empty view.
                        runOnUiThread(() -> adapter.setProducts(products == null ? new ArrayList<>() : products));
                    }

                    @Override
                    public void onFailure(GraphError error) {
                        runOnUiThread(() -> {
                            // On failure the loading view gives way to the error view, whose retry
                            // button was wired in onCreate.
                            loadingView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        });
                    }
                });
    }

    /** The product ids of the app's live-stream feature; none without one. */
    private List<ID> streamProductIds() {
        List<ID> ids = new ArrayList<>();
        JSONObject app = appHelper.getAppConfig();
        // A missing config or a missing features array gives an empty list rather than an error.
        JSONArray features = app == null ? null : app.optJSONArray("features");
        for (int i = 0; features != null && i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            // Every live_stream feature adds its ids in order, while other types add nothing. A
            // feature without product_ids is skipped, and duplicate ids are kept.
            JSONArray products = "live_stream".equals(feature.optString("type")) ? feature.optJSONArray("product_ids") : null;
            for (int j = 0; products != null && j < products.length(); j++) {
                // optString turns each entry, whether number or text, into the string form that ID
                // takes.
                ids.add(new ID(products.optString(j)));
            }
        }
        return ids;
    }

    void startRequest(int what, Bundle data) {
        // This screen's replyTo is passed along, so every reply comes back to onReply.
        sendRequest(what, data, replyTo);
    }

    /** Reply 31: the dialog, which cannot be cancelled, closes; a checkout opens its web page. */
    private boolean onReply(Message msg) {
        Bundle data = msg.getData();
        // Other reply codes are ignored but are still reported as handled.
        if (msg.what == 31) {
            progressDialog.dismiss();
            try {
                // Any parse error, or a successful reply without web_url, falls to the catch and
                // shows the internet message.
                JSONObject response = new JSONObject(data.getString(LibConstants.RESPONSE, ""));
                if (data.getBoolean(RequestService.REQUEST_STATUS)) {
                    new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(response.getString("web_url")));
                } else {
                    showMessage(response.optString("error_msg"));
                }
            } catch (Exception e) {
                showMessage(getString(R.string.internet_unavailble));
            }
        }
        // Returning true tells the Handler the message is consumed.
        return true;
    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Finds a variant in its product's list. */
    static class VariantHelper {
        /** The index of the variant with this id in the product's list; -1 if it has none. */
        int getVariantIndex(ProductModel product, String variantId) {
            // This is a linear scan by variant id. The first match wins, so a duplicate id gives
            // the lower index.
            for (int i = 0; i < product.getVariantList().size(); i++) {
                if (product.getVariantList().get(i).getVariants_Id().equals(variantId)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** Hides the loading view once the products are in. */
    class AnimationHelper {
        final Context context;

        AnimationHelper(Context context) {
            this.context = context;
        }

        /**
         * This touches the activity's view directly, so it runs on the UI thread like setProducts.
         */
        void hide() {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** The stream's products, a row each: title, price and the action button. */
    static class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {
        final LiveStreamingActivity activity;

        ProductListAdapter(LiveStreamingActivity activity) {
            this.activity = activity;
        }

        /** Shows the loaded products; with none, the empty view takes the loading view's place. */
        void setProducts(List<ProductModel> products) {
            // Called on the UI thread from reloadData; the list is kept by reference.
            activity.productList = products;
            notifyDataSetChanged();
            // An empty list goes to HideAnimationCallback and a filled one to AnimationHelper,
            // which hides the loading view.
            if (products.isEmpty()) {
                new HideAnimationCallback(this, activity).hide();
            } else {
                activity.new AnimationHelper(activity).hide();
            }
        }

        /** The index of the first option left unchosen; -1 once a variant is chosen, which sets them all. */
        int findUnselectedOptionIndex(ProductModel product) {
            // Only selectedVariantId is checked: unset gives 0, the first option, and set gives
            // -1. Single-variant rows get it set in onBindViewHolder.
            return product.selectedVariantId == null ? 0 : -1;
        }

        @NonNull
        @Override
        public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_stream_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
            ProductModel product = activity.productList.get(position);
            // With one variant there is nothing to choose.
            if (product.getVariantList().size() == 1) {
                // This is set at bind time, so it happens only once the row has been shown.
                product.selectedVariantId = product.getVariantList().get(0).getVariants_Id();
            }
            holder.title.setText(product.getTitle());
            // The first variant's price is shown with two decimals and a dot whatever the device
            // locale: 12.5 shows as 12.50.
            holder.price.setText(String.format(Locale.US, "%.2f", product.getVariantList().get(0).getPrice()));
            // The label follows availability, and the click listener gets the product and position
            // to act on.
            holder.actionButton.setText(product.isAvailable() ? R.string.wallet_add_to_cart_text : R.string.waitlist_text);
            // A new listener is made on each bind, because holders are reused for other positions.
            holder.actionButton.setOnClickListener(new AddToCartClickListener(this, position, holder, product));
        }

        @Override
        public int getItemCount() {
            return activity.productList.size();
        }

        static class ProductViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView price;
            final TextView actionButton;

            ProductViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.product_title);
                price = view.findViewById(R.id.product_price);
                actionButton = view.findViewById(R.id.action_button);
            }
        }
    }
}

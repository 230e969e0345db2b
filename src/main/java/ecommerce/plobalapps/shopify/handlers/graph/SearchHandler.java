/*
 * Runs one storefront products query per call. The page size comes from a resource, the cursor is
 * passed as "after", and the query selects each edge's cursor and its PRODUCT fields along with
 * the page's hasNextPage. ProductMapper.toSearchConfig then maps the resulting connection. The
 * Single succeeds or fails exactly as ApiClient.query does.
 */
package ecommerce.plobalapps.shopify.handlers.graph;

import android.content.Context;
import android.text.TextUtils;

import com.shopify.buy3.GraphClient;

import ecommerce.plobalapps.shopify.product.api.ApiClient;
import ecommerce.plobalapps.shopify.product.mapping.ProductMapper;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;

import ecommerce_166.android.app.R;

import io.reactivex.Single;

import privaza.android.baselib.model.ConfigModel;

/**
 * Searches the shop's products through the storefront, a page at a time; the ConfigModel is
 * ProductMapper.toSearchConfig's (products, has a next page, the last cursor).
 */
public class SearchHandler {

    private final ApiClient client;
    private final Context context;

    /** useCache: the storefront stand-in keeps no cache, so it changes nothing here. */
    public SearchHandler(GraphClient graphClient, Context context, boolean useCache) {
        // Every search goes through this ApiClient wrapped around the given GraphClient; useCache
        // is not stored.
        this.client = new ApiClient(graphClient);
        this.context = context;
    }

    /** The page after the cursor (empty: the first). */
    public Single<ConfigModel> search(String key, String cursor) {
        // A null or empty cursor is turned into null so the query starts at the first page. The
        // key is sent as the storefront's product query text.
        return client.queryProducts(key, context.getResources().getInteger(R.integer.search_page_size),
                TextUtils.isEmpty(cursor) ? null : cursor,
                products -> products.edges(edge -> edge.cursor().node(ProductModelBuilder.PRODUCT)).pageInfo(page -> page.hasNextPage()))
                .map(ProductMapper.getInstance(context)::toSearchConfig);
    }
}

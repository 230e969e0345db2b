/*
 * Accumulates query parameters on one shared URL builder through the constructors and chained
 * setters; request() then sends a GET when it is subscribed. The reply's ids are fetched from the
 * storefront in a single nodes query, which blocks the subscribing thread, and ProductMapper maps
 * them. Keywords and categories are always parsed, but the two flags decide whether they reach the
 * model.
 */
package ecommerce.plobalapps.shopify.handlers.search;

import android.content.Context;

import com.google.gson.Gson;
import com.shopify.graphql.support.ID;

import ecommerce.plobalapps.shopify.common.SDKUtility;
import ecommerce.plobalapps.shopify.product.api.ApiClient;
import ecommerce.plobalapps.shopify.product.mapping.ProductMapper;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;

import ecommerce_166.android.app.R;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import privaza.android.baselib.model.CategoryModel;
import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.IntegrationsModel;

/**
 * One page from an outside search service (its URL may be relative to the app's API): the keyword
 * "q", the page's "tag" and a "limit". The service answers product ids, which the storefront
 * fills in, with the next page's TAG, products_end, keywords and categories. The reply's
 * ConfigModel: object1 the products (null for none), object2 {REQUEST_STATUS, keywords (the
 * keyword), TAG, products_end}, object3 the categories and object4 the keywords, each only when
 * asked for. The services' handlers are such requests.
 */
public class SearchServiceRequest {

    private final Context context;
    private final String key;
    private final HttpUrl.Builder url;
    /**
     * Both flags default to false and are only read when request() builds the model.
     */
    private boolean categories, keywords;

    public SearchServiceRequest(Context context, String url, String key, String tag) {
        this.context = context;
        this.key = key;
        // resolve keeps an absolute URL as given and joins a relative one onto the API base. The
        // limit comes from the same page-size resource that SearchHandler uses.
        this.url = HttpUrl.get(context.getString(R.string.app_api_url)).resolve(url).newBuilder()
                .addQueryParameter("q", key).addQueryParameter("tag", tag)
                .addQueryParameter("limit", String.valueOf(context.getResources().getInteger(R.integer.search_page_size)));
    }

    /** The integration's service ("url" of its details) with its "api_key". */
    public SearchServiceRequest(Context context, IntegrationsModel integration, String key, String tag) {
        // The integration's details object must be a JSONObject for this cast to succeed.
        this(context, ((JSONObject) integration.getDetailsObject()).optString("url"), key, tag);
        param("api_key", ((JSONObject) integration.getDetailsObject()).optString("api_key"));
    }

    /**
     * Each call appends, so a repeated name is sent more than once. Because url.build() runs
     * inside the callable, parameters added before subscription are sent, and every subscription
     * sends the set as it stands at that moment.
     */
    public SearchServiceRequest param(String name, String value) {
        url.addQueryParameter(name, value);
        return this;
    }

    public SearchServiceRequest withCategories(boolean categories) {
        this.categories = categories;
        return this;
    }

    public SearchServiceRequest hideOutOfStock(boolean hide) {
        // Passing false adds nothing; once added, the parameter cannot be removed.
        return hide ? param("hide_out_of_stock", "1") : this;
    }

    public SearchServiceRequest withKeywords(boolean keywords) {
        this.keywords = keywords;
        return this;
    }

    public Observable<ConfigModel> request() {
        return Observable.fromCallable(() -> {
            JSONObject reply;
            try (Response response = SDKUtility.HTTP.newCall(new Request.Builder().url(url.build()).build()).execute()) {
                // A non-2xx status fails the Observable before the body is read.
                if (!response.isSuccessful()) {
                    throw new IOException("Search service answered " + response.code());
                }
                // The body is read inside the try, so the response is closed before the storefront
                // call starts.
                reply = new JSONObject(response.body().string());
            }
            List<ID> ids = new ArrayList<>();
            ArrayList<String> words = new ArrayList<>();
            ArrayList<CategoryModel> found = new ArrayList<>();
            // getJSONArray throws when "ids", "keywords" or "categories" is missing, which fails
            // the whole page even if neither flag asks for that list.
            for (int i = 0; i < reply.getJSONArray("ids").length(); i++) {
                ids.add(new ID(reply.getJSONArray("ids").getString(i)));
            }
            for (int i = 0; i < reply.getJSONArray("keywords").length(); i++) {
                words.add(reply.getJSONArray("keywords").getString(i));
            }
            for (int i = 0; i < reply.getJSONArray("categories").length(); i++) {
                // Gson parses each category entry's string text into a CategoryModel.
                found.add(new Gson().fromJson(reply.getJSONArray("categories").getString(i), CategoryModel.class));
            }
            ConfigModel model = new ConfigModel();
            // blockingGet waits for the storefront on the thread that subscribed, and rethrows a
            // storefront failure, which fails this Observable. An empty id list still issues the
            // nodes query.
            model.object1 = ProductMapper.getInstance(context).toProductModelList(new ApiClient(SDKUtility.graphClient())
                    .queryNodes(ids, node -> node.onProduct(ProductModelBuilder.PRODUCT)).blockingGet());
            // The keyword is stored under the name held in the keywords string resource. getString
            // and getBoolean throw when "TAG" or "products_end" is absent.
            model.object2 = new JSONObject().put("REQUEST_STATUS", true).put(context.getString(R.string.keywords), key)
                    .put("TAG", reply.getString("TAG")).put("products_end", reply.getBoolean("products_end"));
            model.object3 = categories ? found : null;
            model.object4 = keywords ? words : null;
            return model;
        });
    }
}

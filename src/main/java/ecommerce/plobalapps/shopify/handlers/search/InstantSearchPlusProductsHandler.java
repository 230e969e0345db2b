/*
 * Builds the request from the integration's URL and api_key. hide_out_of_stock=1 is sent only when
 * showOutOfStock is false. The keywords flag stays off, so object4 is always null for this
 * handler.
 */
package ecommerce.plobalapps.shopify.handlers.search;

import android.content.Context;

import privaza.android.baselib.model.IntegrationsModel;

/**
 * A page of InstantSearch+ products for the keyword, with the categories of the matches (object3)
 * when asked for; out-of-stock products left out unless shown.
 */
public class InstantSearchPlusProductsHandler extends SearchServiceRequest {

    public InstantSearchPlusProductsHandler(Context context, IntegrationsModel integration, String key, String tag,
                                            boolean showOutOfStock, boolean showCategories) {
        super(context, integration, key, tag);
        withCategories(showCategories).hideOutOfStock(!showOutOfStock);
    }
}

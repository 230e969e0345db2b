/*
 * Configures a SearchServiceRequest from the integration's URL and api_key with the keyword and
 * page tag, then appends "source"; request() runs it.
 */
package ecommerce.plobalapps.shopify.handlers.search;

import android.content.Context;

import privaza.android.baselib.model.IntegrationsModel;

/**
 * A page of Searchanise search results for the keyword, from the page's tag; source names the
 * screen.
 */
public class SearchanisePreHandler extends SearchServiceRequest {

    public SearchanisePreHandler(Context context, IntegrationsModel integration, String key, String tag, String source) {
        super(context, integration, key, tag);
        param("source", source);
    }
}

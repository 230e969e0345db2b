/*
 * Configures a SearchServiceRequest from the integration's URL and api_key with the keyword and
 * page tag, then appends "source". The caller runs request() to fetch the page.
 */
package ecommerce.plobalapps.shopify.handlers.klevu;

import android.content.Context;

import ecommerce.plobalapps.shopify.handlers.search.SearchServiceRequest;

import privaza.android.baselib.model.IntegrationsModel;

/**
 * A page of Klevu search results for the keyword, from the page's tag; source names the screen.
 */
public class KlevuHandler extends SearchServiceRequest {

    public KlevuHandler(Context context, IntegrationsModel integration, String key, String tag, String source) {
        super(context, integration, key, tag);
        param("source", source);
    }
}

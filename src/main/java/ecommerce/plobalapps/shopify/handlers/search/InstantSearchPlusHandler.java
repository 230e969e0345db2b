/*
 * Takes a direct URL instead of an integration, so no api_key is sent. It turns keywords on, so
 * object4 is filled, and appends hide_out_of_stock=1 only when out-of-stock products are not to be
 * shown.
 */
package ecommerce.plobalapps.shopify.handlers.search;

import android.content.Context;

/**
 * InstantSearch+ keyword suggestions (object4) for the keyword, from its keywords section's URL;
 * out-of-stock products left out unless shown.
 */
public class InstantSearchPlusHandler extends SearchServiceRequest {

    public InstantSearchPlusHandler(Context context, String url, String key, String tag, boolean showOutOfStock) {
        super(context, url, key, tag);
        withKeywords(true).hideOutOfStock(!showOutOfStock);
    }
}

/*
 * Stand-in for com.shopify.buy3.GraphClient of Shopify's Mobile Buy SDK: POSTs Storefront queries
 * to http://<shopDomain>/api/2021-04/graphql.json (plain HTTP: the stand-in server) with the
 * storefront access token.
 */
package com.shopify.buy3;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class GraphClient {
    final OkHttpClient httpClient = new OkHttpClient();
    final String endpoint;
    final String accessToken;

    private GraphClient(String shopDomain, String accessToken) {
        this.endpoint = "http://" + shopDomain + "/api/2021-04/graphql.json";
        this.accessToken = accessToken;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public QueryGraphCall queryGraph(Storefront.QueryRootQuery query) {
        return new QueryGraphCall(this, query);
    }

    public static final class Builder {
        private String shopDomain;
        private String accessToken;

        public Builder shopDomain(String shopDomain) {
            this.shopDomain = shopDomain;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public GraphClient build() {
            // Nothing is checked here, so a missing domain gives an endpoint with "null" in it,
            // while the real builder rejects an empty domain or token.
            return new GraphClient(shopDomain, accessToken);
        }
    }
}

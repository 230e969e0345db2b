/*
 * Stand-in for com.shopify.buy3.GraphCall of Shopify's Mobile Buy SDK.
 */
package com.shopify.buy3;

public interface GraphCall<T> {

    GraphCall<T> enqueue(Callback<T> callback);

    /** Called once per call, on a background thread. */
    interface Callback<T> {
        void onResponse(GraphResponse<T> response);

        void onFailure(GraphError error);
    }
}

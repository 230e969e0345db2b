/*
 * Stand-in for com.shopify.buy3.GraphError of Shopify's Mobile Buy SDK: a call that got no usable
 * answer (network failure, HTTP error status or unreadable body).
 */
package com.shopify.buy3;

public class GraphError extends Exception {

    public GraphError(String message, Throwable cause) {
        super(message, cause);
    }
}

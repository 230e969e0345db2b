/*
 * Stand-in for com.shopify.graphql.support.Error of Shopify's Mobile Buy SDK (buy3): one entry of
 * a GraphQL answer's "errors" list.
 */
package com.shopify.graphql.support;

public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    public String message() {
        return message;
    }
}

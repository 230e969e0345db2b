/*
 * Stand-in for com.shopify.graphql.support.ID of Shopify's Mobile Buy SDK (buy3): a GraphQL id.
 */
package com.shopify.graphql.support;

public class ID {
    private final String id;

    public ID(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}

/*
 * A checked exception carrying only a message, raised by ApiClient.query.
 */
package ecommerce.plobalapps.shopify.product.api;

/**
 * A storefront answer that carried GraphQL errors or not the object asked for.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}

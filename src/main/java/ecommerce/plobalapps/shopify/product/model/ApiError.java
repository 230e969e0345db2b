/*
 * An exception that carries only a message and no cause.
 */
package ecommerce.plobalapps.shopify.product.model;

/**
 * A failed storefront query as the fetchers hand it on: the server's message.
 */
public class ApiError extends Exception {

    public ApiError(String message) {
        super(message);
    }
}

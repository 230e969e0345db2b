package ecommerce.plobalapps.shopify.product.api;

/**
 * A storefront answer that carried GraphQL errors or not the object asked for.
 */
public class ApiException2 extends Exception {

    public ApiException2(String message) {
        super(message);
    }
}

/*
 * Fetches one checkout node by id through an ApiClient and maps the node to a CheckoutInfo with
 * ProductModelBuilder.convert, rewriting failures before they reach the subscriber. The caller's
 * Storefront query definition is handed to onCheckout, so it chooses which checkout fields the
 * query asks for before convert sees the node.
 */
package ecommerce.plobalapps.shopify.queries;

import com.shopify.buy3.GraphClient;
import com.shopify.buy3.Storefront;

import ecommerce.plobalapps.shopify.product.api.ApiClient;
import ecommerce.plobalapps.shopify.product.api.ApiException;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;
import ecommerce.plobalapps.shopify.product.model.ApiError;
import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;

import io.reactivex.Single;

/**
 * Wraps an ApiClient that is built from the given GraphQL client.
 */
public final class CheckoutFetcher {

    private final ApiClient client;

    /**
     * The ApiClient is built once here from the GraphQL client and is reused by every fetch made
     * through this instance.
     */
    public CheckoutFetcher(GraphClient graphClient) {
        client = new ApiClient(graphClient);
    }

    /**
     * checkoutId is passed straight to queryNode as the node id; the mapping runs only on a
     * successful reply, so convert never sees a failed query.
     */
    public Single<CheckoutInfo> fetchCheckout(String checkoutId, final Storefront.CheckoutQueryDefinition definition) {

        // Failures of type ApiException are turned into an ApiError that carries the same
        // message. Every other throwable is passed on unchanged.
        return client.queryNode(checkoutId, query -> query.onCheckout(definition))
                .map(ProductModelBuilder::convert)
                .onErrorResumeNext((Throwable throwable) -> {
                    // Only ApiException is wrapped. Its subclasses match too, because the test
                    // uses instanceof.
                    if (throwable instanceof ApiException) {
                        return Single.error(new ApiError(throwable.getMessage()));
                    } else {
                        return Single.error(throwable);
                    }
                });
    }
}

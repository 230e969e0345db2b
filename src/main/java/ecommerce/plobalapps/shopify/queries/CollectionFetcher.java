package ecommerce.plobalapps.shopify.queries;

import com.shopify.buy3.GraphClient;
import com.shopify.buy3.Storefront;

import ecommerce.plobalapps.shopify.product.api.ApiClient;
import ecommerce.plobalapps.shopify.product.api.ApiException;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;
import ecommerce.plobalapps.shopify.product.model.ApiError;
import ecommerce.plobalapps.shopify.product.model.CollectionResponse;

import io.reactivex.Single;

/**
 * Wraps an ApiClient that is built from the given GraphQL client.
 */
public final class CollectionFetcher {
    private final ApiClient client;

    public CollectionFetcher(GraphClient graphClient) {
        client = new ApiClient(graphClient);
    }

    public Single<CollectionResponse> fetchCollection(String handle, final Storefront.ProductConnectionQueryDefinition definition) {

        // Failures of type ApiException are turned into an ApiError that carries the same
        // message. Every other throwable is passed on unchanged.
        return client.queryCollection(handle, query -> query.products(definition))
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

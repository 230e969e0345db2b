package ecommerce.plobalapps.shopify.queries;

import com.shopify.buy3.l;
import com.shopify.buy3.z;

import ecommerce.plobalapps.shopify.product.api.ApiClient;
import ecommerce.plobalapps.shopify.product.api.ApiException2;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;
import ecommerce.plobalapps.shopify.product.model.ApiError;
import ecommerce.plobalapps.shopify.product.model.CheckoutInfo;

import f.b.j_2;

/**
 * Wraps an ApiClient that is built from the given GraphQL client.
 */
public final class ProductFetcher {

    private final ApiClient client;

    public ProductFetcher(l graphClient) {
        client = new ApiClient(graphClient);
    }

    public j_2<CheckoutInfo> fetchProduct(String productId, final z.xa queryType) {

        // Failures of type ApiException2 are turned into an ApiError that carries the same
        // message. Every other throwable is passed on unchanged.
        return client.queryProduct(productId, (z.fd) query -> query.a(queryType))
                .b(ProductModelBuilder::convert)
                .c((Throwable throwable) -> {
                    // Only ApiException2 is wrapped. Its subclasses match too, because the test
                    // uses instanceof.
                    if (throwable instanceof ApiException2) {
                        return j_2.a(new ApiError(throwable.getMessage()));
                    } else {
                        return j_2.a(throwable);
                    }
                });
    }
}

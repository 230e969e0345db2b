package ecommerce.plobalapps.shopify.queries;

import com.shopify.buy3.l;
import com.shopify.buy3.z;

import ecommerce.plobalapps.shopify.product.api.StorefrontClient;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;
import ecommerce.plobalapps.shopify.product.model.ShopResponse;

import f.b.j_2;

/**
 * Uses StorefrontClient, not ApiClient. Errors here have no ApiError mapping.
 */
public final class ShopFetcher {

    private final StorefrontClient client;

    public ShopFetcher(l graphClient) {
        client = new StorefrontClient(graphClient);
    }

    public j_2<ShopResponse> fetchShop() {
        // Builds the shop query, which asks for four fields on shop.
        z.Ne shopQuery = query -> {
            query.a();
            query.a(shop -> {
                shop.c();
                shop.d();
                shop.a();
                shop.b();
            });
        };
        // Errors reach the caller without being converted.
        return client.queryShop(shopQuery).b(ProductModelBuilder::convert);
    }
}

/*
 * Wraps one GraphClient and runs the shop query through ApiClient.query, so an answer that has
 * errors or no shop fails the Single with ApiException.
 */
package ecommerce.plobalapps.shopify.product.api;

import com.shopify.buy3.GraphClient;
import com.shopify.buy3.Storefront;

import io.reactivex.Single;

/**
 * Storefront queries about the shop itself; failures as ApiClient's.
 */
public class StorefrontClient {
    private final GraphClient graphClient;

    public StorefrontClient(GraphClient graphClient) {
        this.graphClient = graphClient;
    }

    public Single<Storefront.Shop> queryShop(Storefront.ShopQueryDefinition definition) {
        return ApiClient.query(graphClient, root -> root.shop(definition), Storefront.QueryRoot::getShop);
    }
}

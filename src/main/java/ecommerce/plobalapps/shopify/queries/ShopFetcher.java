/*
 * Asks the storefront API for the shop's name and payment settings and turns the reply into a
 * ShopResponse. A StorefrontClient built from the given GraphClient sends the query, and
 * ProductModelBuilder.convert maps the result.
 */
package ecommerce.plobalapps.shopify.queries;

import com.shopify.buy3.GraphClient;
import com.shopify.buy3.Storefront;

import ecommerce.plobalapps.shopify.product.api.StorefrontClient;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;
import ecommerce.plobalapps.shopify.product.model.ShopResponse;

import io.reactivex.Single;

public final class ShopFetcher {

    private final StorefrontClient client;

    public ShopFetcher(GraphClient graphClient) {
        client = new StorefrontClient(graphClient);
    }

    public Single<ShopResponse> fetchShop() {
        // Builds the shop query: its name and four of its payment settings.
        Storefront.ShopQueryDefinition shopQuery = query -> {
            query.name();
            query.paymentSettings(payment -> {
                payment.countryCode();
                payment.currencyCode();
                payment.acceptedCardBrands();
                payment.supportedDigitalWallets();
            });
        };
        // There is no onErrorResumeNext here, so any error from queryShop reaches subscribers as
        // it is, without the ApiError wrapping used for collections.
        return client.queryShop(shopQuery).map(ProductModelBuilder::convert);
    }
}

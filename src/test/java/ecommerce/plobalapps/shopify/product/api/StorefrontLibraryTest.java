/*
 * Runs the storefront library against the StubServer under Robolectric. Each test sends real
 * GraphQL queries through SDKUtility.graphClient(), blocks on the result, and checks how
 * ProductMapper, the fetchers and EventTracker turn the server's catalog into app models, JSON and
 * tracking events. The server starts when the test object is built. The shared mapper keeps state,
 * its collection id, between calls. search and nodes build the two query shapes the mapper reads,
 * and track sends one event and returns the last body the server received.
 */
package ecommerce.plobalapps.shopify.product.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;

import ecommerce.plobalapps.shopify.common.SDKUtility;
import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;
import ecommerce.plobalapps.shopify.product.mapping.ProductMapper;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;
import ecommerce.plobalapps.shopify.product.model.ApiError;
import ecommerce.plobalapps.shopify.queries.CollectionFetcher;
import ecommerce.plobalapps.shopify.queries.CheckoutFetcher;
import ecommerce.plobalapps.shopify.queries.ShopFetcher;
import ecommerce.plobalapps.shopify.service.tracking.EventTracker;
import ecommerce_166.android.app.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.ProductModel;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StorefrontLibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started with the test object, so every query below has a server to answer it.
     */
    private final StubServer server = AppHost.server();
    private final ProductMapper mapper = ProductMapper.getInstance(app);

    private static Storefront.ProductConnection search(String key, String after) {
        // first(1) makes each page a single product, so the cursor of its one edge pages through
        // the results; a null after asks for the first page.
        return ApiClient.query(SDKUtility.graphClient(), root -> root.products(args -> args.first(1).after(after).query(key),
                c -> c.edges(e -> e.cursor().node(ProductModelBuilder.PRODUCT)).pageInfo(p -> p.hasNextPage())),
                Storefront.QueryRoot::getProducts).blockingGet();
    }

    private static List<Storefront.Node> nodes(String... ids) {
        List<ID> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new ID(id));
        }
        // Each id comes back as a product or, for a variant id, as that variant with its product's
        // title and availability.
        return ApiClient.query(SDKUtility.graphClient(), root -> root.nodes(list, n -> n.onProduct(ProductModelBuilder.PRODUCT)
                .onProductVariant(v -> ProductModelBuilder.VARIANT.define(v.product(p -> p.title().availableForSale())))),
                Storefront.QueryRoot::getNodes).blockingGet();
    }

    private static String titles(List<ProductModel> products) {
        List<String> titles = new ArrayList<>();
        for (ProductModel p : products) {
            titles.add(p.getTitle());
        }
        return titles.toString();
    }

    @Test
    public void fetchCollectionMapsItsProductsAndWrapsTheServersError() {
        CollectionFetcher fetcher = new CollectionFetcher(SDKUtility.graphClient());
        // Expects the collection's products in the server's order. The second call asks for a
        // handle the server lacks and expects an ApiError with exactly this message.
        assertEquals("[Blue Linen Shirt, White Oxford Shirt]", titles(fetcher.fetchCollection("shirts",
                c -> c.edges(e -> e.node(ProductModelBuilder.PRODUCT))).blockingGet().getProducts()));
        fetcher.fetchCollection("nope", c -> c.edges(e -> e.cursor())).test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(e -> e instanceof ApiError && e.getMessage().equals("No collectionByHandle for {\"handle\":\"nope\"}"));
    }

    @Test
    public void fetchCheckoutReadsAKeptCheckoutAndFetchShopItsName() {
        // c-7001 must already exist on the server; only requiresShipping is requested, and the
        // result exposes it as isShippingRequired.
        CheckoutInfo checkout = new CheckoutFetcher(SDKUtility.graphClient())
                .fetchCheckout("c-7001", c -> c.requiresShipping()).blockingGet();
        assertEquals("c-7001", checkout.id);
        assertTrue(checkout.isShippingRequired);
        assertEquals("Coastline Outfitters", new ShopFetcher(SDKUtility.graphClient()).fetchShop().blockingGet().getName());
    }

    @Test
    public void buildProductModelsSkipsNullsAndKeepsTheCollectionId() {
        List<Storefront.Product> products = new ArrayList<>();
        products.add(search("linen", null).getEdges().get(0).getNode());
        // A null entry must be dropped by the mapper, so two entries in give one model.
        products.add(null);
        // Set before mapping, since models built afterwards record this collection id.
        mapper.setCollectionId("shirts");
        ArrayList<ProductModel> models = mapper.buildProductModels(products);
        assertEquals(1, models.size());
        assertEquals("[shirts]", models.get(0).getLinked_collection_ids().toString());
        assertEquals(3, models.get(0).getVariantList().size());
        // Both an absent and an empty list give null, not an empty list.
        assertNull(mapper.buildProductModels(null));
        assertNull(mapper.buildProductModels(Collections.emptyList()));
    }

    @Test
    public void toSearchConfigPagesByCursor() {
        // The uppercase key here and the lowercase one below page through the same results.
        ConfigModel first = mapper.toSearchConfig(search("SHIRT", null));
        assertEquals("[Blue Linen Shirt]", titles((List<ProductModel>) first.object1));
        // object2 carries hasNextPage, and object3 carries the cursor of the page's last product,
        // which the next search passes as after.
        assertEquals(true, first.object2);
        assertEquals("9001", first.object3);
        ConfigModel next = mapper.toSearchConfig(search("shirt", (String) first.object3));
        assertEquals("[White Oxford Shirt]", titles((List<ProductModel>) next.object1));
        assertEquals(false, next.object2);
        ConfigModel none = mapper.toSearchConfig(null);
        // A null connection gives an empty list, true and an empty cursor.
        assertEquals(Arrays.asList(new Object[] {new ArrayList<>(), true, ""}), Arrays.asList(none.object1, none.object2, none.object3));
    }

    @Test
    public void nodeMappersTakeProductsOrVariants() {
        assertEquals("[Blue Linen Shirt, Leather Loafers]", titles(mapper.toProductModelList(nodes("9001", "9004"))));
        // A list holding only a variant node gives null from toProductModelList, while
        // toProductModels turns that node into its product with just that variant.
        assertNull(mapper.toProductModelList(nodes("9001-2")));
        assertNull(mapper.toProductModelList(null));
        ProductModel model = mapper.toProductModels(nodes("9001-2")).get(0);
        assertEquals("Blue Linen Shirt", model.getTitle());
        assertEquals("9001", model.getProduct_id());
        assertEquals("M", model.getVariantList().get(0).getTitle());
        assertTrue(model.getJsonObject().contains("\"variants_Id\":\"9001-2\""));
        assertNull(mapper.toProductModels(Collections.emptyList()));
    }

    @Test
    public void productToJsonExportsVariantsImagesAndOptions() throws Exception {
        JSONObject json = mapper.productToJson(mapper.toProductModelList(nodes("9001")).get(0));
        assertEquals("blue-linen-shirt", json.getString("productHandle"));
        assertEquals("summer,linen", json.getString("tags"));
        JSONObject variant = json.getJSONArray("variantList").getJSONObject(0);
        assertEquals(12.5, variant.getDouble("price"), 0.001);
        // The percentage off: 2.5 below a compare-at price of 15, about 16.67.
        assertEquals(100 * 2.5 / 15, variant.getDouble("discounted_price"), 0.001);
        // A variant's option carries its value, S, in name, while the product's option carries the
        // option's own name, Size.
        assertEquals("S", variant.getJSONArray("optionList").getJSONObject(0).getString("name"));
        assertEquals("Size", json.getJSONArray("optionList").getJSONObject(0).getString("name"));
        assertTrue(json.getJSONObject("imageInfo").getString("src").endsWith("/images/p9001.png"));
    }

    private JSONObject track(Bundle args) throws Exception {
        // blockingFirst waits for the first reply Bundle, after which the last body the server
        // received is the event just sent.
        Bundle reply = new EventTracker(app, args).buildEventRequest().blockingFirst();
        assertTrue(reply.getBoolean("REQUEST_STATUS"));
        JSONObject last = server.received.get(server.received.size() - 1);
        assertEquals("track", last.getString("type"));
        return last;
    }

    @Test
    public void productEventCarriesTheVariantsPrices() throws Exception {
        Bundle args = new Bundle();
        args.putString("ACTIVTY_LOG", "Viewed Product");
        ProductModel product = mapper.toProductModelList(nodes("9001")).get(0);
        // Its Base64 has a "+", which the query must keep.
        product.setTitle("Shirts > Blue Linen Shirt");
        args.putParcelable("OBJECT", product);
        JSONObject properties = track(args).getJSONObject("properties");
        // Prices go out as text with two decimals, so 12.5 becomes 12.50.
        assertEquals("12.50", properties.getString("Price"));
        assertEquals("15.00", properties.getString("CompareAtPrice"));
        assertEquals("Shirts > Blue Linen Shirt", properties.getString("ProductName"));
        assertEquals("pa_mobile_app", properties.getString("storefront"));
    }

    @Test
    public void accountEventCarriesOnlyTheStorefrontAndNoEventNoProperties() throws Exception {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("customer", "{\"id\":\"5001\",\"email\":\"jane@example.com\"}").commit();
        Bundle args = new Bundle();
        args.putString("ACTIVTY_LOG", "User Login");
        JSONObject event = track(args);
        // A sign-in event carries only the storefront property; the customer goes into
        // customer_properties.
        assertEquals("{\"storefront\":\"pa_mobile_app\"}", event.getJSONObject("properties").toString());
        assertEquals("jane@example.com", event.getJSONObject("customer_properties").getString("$email"));
        assertEquals("stub-tracking-token", event.getString("token"));
        // Without an event name, the body has no properties key at all.
        assertFalse(track(new Bundle()).has("properties"));
    }
}

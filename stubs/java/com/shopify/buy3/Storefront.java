/*
 * Stand-in for com.shopify.buy3.Storefront of Shopify's Mobile Buy SDK (Storefront API 2021-04).
 * The builders write the GraphQL query text (a root field's arguments travel as variables of the
 * same name); the answer types read the JSON the server sent. Only the fields this app uses; the
 * API's enums (country, currency, card brand, wallet) are their names, and the image and variant
 * connections are generic.
 */
package com.shopify.buy3;

import com.shopify.graphql.support.ID;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Storefront {

    private Storefront() {
    }

    public static QueryRootQuery query(QueryRootQueryDefinition definition) {
        QueryRootQuery query = new QueryRootQuery();
        query.text.append('{');
        definition.define(query);
        query.text.append('}');
        return query;
    }

    // ---- query builders ----

    /**
     * One builder for every level of a query (the SDK has one per type): each field method appends
     * the field to the one query text; a definition fills a field's selection set.
     */
    public static class Query {
        final StringBuilder text;
        final JSONObject variables;

        Query(StringBuilder text, JSONObject variables) {
            this.text = text;
            this.variables = variables;
        }

        Query field(String name) {
            text.append(' ').append(name);
            return this;
        }

        Query field(String name, QueryDefinition definition) {
            field(name).text.append('{');
            definition.define(this);
            return field("}");
        }

        /** Puts the argument among the variables and returns its GraphQL form "name:$name". */
        String variable(String name, Object value) {
            try {
                variables.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return name + ":$" + name;
        }

        @Override
        public String toString() { return text.toString(); }

        /**
         * The page size is fixed at 250 here, while the real collection query takes its arguments
         * from the caller.
         */
        public Query products(QueryDefinition def) { return field("products(first:250)", def); }
        public Query edges(QueryDefinition def) { return field("edges", def); }
        public Query node(QueryDefinition def) { return field("node", def); }
        public Query cursor() { return field("cursor"); }
        public Query pageInfo(QueryDefinition def) { return field("pageInfo", def); }
        public Query hasNextPage() { return field("hasNextPage"); }
        public Query onProduct(QueryDefinition def) { return field("...on Product", def); }
        public Query onProductVariant(QueryDefinition def) { return field("...on ProductVariant", def); }
        public Query onCheckout(QueryDefinition def) { return field("...on Checkout", def); }
        public Query title() { return field("title"); }
        public Query handle() { return field("handle"); }
        public Query vendor() { return field("vendor"); }
        public Query productType() { return field("productType"); }
        public Query tags() { return field("tags"); }
        public Query availableForSale() { return field("availableForSale"); }
        public Query onlineStoreUrl() { return field("onlineStoreUrl"); }
        public Query images(int first, QueryDefinition def) { return field("images(first:" + first + ")", def); }
        public Query variants(int first, QueryDefinition def) { return field("variants(first:" + first + ")", def); }
        public Query options(QueryDefinition def) { return field("options", def); }
        public Query originalSrc() { return field("originalSrc"); }
        public Query price() { return field("price"); }
        public Query compareAtPrice() { return field("compareAtPrice"); }
        public Query sku() { return field("sku"); }
        public Query image(QueryDefinition def) { return field("image", def); }
        public Query selectedOptions(QueryDefinition def) { return field("selectedOptions", def); }
        public Query product(QueryDefinition def) { return field("product", def); }
        public Query name() { return field("name"); }
        public Query values() { return field("values"); }
        public Query value() { return field("value"); }
        public Query requiresShipping() { return field("requiresShipping"); }
        public Query paymentSettings(QueryDefinition def) { return field("paymentSettings", def); }
        public Query countryCode() { return field("countryCode"); }
        public Query currencyCode() { return field("currencyCode"); }
        public Query acceptedCardBrands() { return field("acceptedCardBrands"); }
        public Query supportedDigitalWallets() { return field("supportedDigitalWallets"); }
    }

    /** The query's root fields; their arguments go as variables. */
    public static class QueryRootQuery extends Query {
        QueryRootQuery() { super(new StringBuilder(), new JSONObject()); }
        public QueryRootQuery collectionByHandle(String handle, CollectionQueryDefinition def) { return root("collectionByHandle(" + variable("handle", handle) + ")", def); }
        public QueryRootQuery node(ID id, NodeQueryDefinition def) { return root("node(" + variable("id", id.toString()) + ")", def); }
        public QueryRootQuery nodes(List<ID> ids, NodeQueryDefinition def) { return root("nodes(" + variable("ids", new JSONArray(ids.stream().map(ID::toString).collect(Collectors.toList()))) + ")", def); }
        public QueryRootQuery shop(ShopQueryDefinition def) { return root("shop", def); }

        public QueryRootQuery products(ProductsArgumentsDefinition argsDef, ProductConnectionQueryDefinition def) {
            ProductsArguments args = new ProductsArguments(this);
            argsDef.define(args);
            return root("products(" + args.list + ")", def);
        }

        private QueryRootQuery root(String name, QueryDefinition def) {
            field(name, def);
            return this;
        }

        /** The HTTP body: the query text and its variables. */
        String body() {
            try {
                return new JSONObject().put("query", text.toString()).put("variables", variables).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class ProductsArguments {
        private final Query query;
        private final StringBuilder list = new StringBuilder();

        ProductsArguments(Query query) { this.query = query; }
        public ProductsArguments first(Integer value) { return add("first", value); }
        public ProductsArguments after(String value) { return add("after", value); }
        public ProductsArguments query(String value) { return add("query", value); }

        private ProductsArguments add(String name, Object value) {
            list.append(list.length() == 0 ? "" : ",").append(query.variable(name, value));
            return this;
        }
    }

    public interface QueryDefinition { void define(Query query); }
    public interface QueryRootQueryDefinition { void define(QueryRootQuery query); }
    public interface ProductsArgumentsDefinition { void define(ProductsArguments args); }
    public interface CollectionQueryDefinition extends QueryDefinition { }
    public interface ProductConnectionQueryDefinition extends QueryDefinition { }
    public interface NodeQueryDefinition extends QueryDefinition { }
    public interface ProductQueryDefinition extends QueryDefinition { }
    public interface ProductVariantQueryDefinition extends QueryDefinition { }
    public interface CheckoutQueryDefinition extends QueryDefinition { }
    public interface ShopQueryDefinition extends QueryDefinition { }

    // ---- answers ----

    /** Base of the answer types: the JSON object the server sent for one. */
    abstract static class Response {
        /**
         * The JSON is read only when a getter is called, and a value of the wrong kind reads as
         * null through the opt methods, while the real SDK's answer types parse every field up
         * front and throw a schema violation on a mismatch.
         */
        final JSONObject json;

        Response(JSONObject json) { this.json = json; }
        public ID getId() { return json.isNull("id") ? null : new ID(json.optString("id")); }
        String string(String key) { return json.isNull(key) ? null : json.optString(key); }
        Boolean bool(String key) { return json.isNull(key) ? null : json.optBoolean(key); }

        <R> R object(String key, Function<JSONObject, R> type) {
            JSONObject value = json.optJSONObject(key);
            return value == null ? null : type.apply(value);
        }

        /** The list under the key (null entries kept), or null when there is none. */
        <R> List<R> list(String key, Function<Object, R> type) {
            JSONArray array = json.optJSONArray(key);
            if (array == null) {
                return null;
            }
            List<R> out = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                out.add(array.isNull(i) ? null : type.apply(array.opt(i)));
            }
            return out;
        }
        <R> List<R> objects(String key, Function<JSONObject, R> type) { return list(key, value -> type.apply((JSONObject) value)); }
        List<String> strings(String key) { return list(key, String::valueOf); }
    }

    /** A connection's edges (of type E) and page info. */
    public static class Connection<E> extends Response {
        private final Function<JSONObject, E> edge;

        Connection(JSONObject json, Function<JSONObject, E> edge) {
            super(json);
            this.edge = edge;
        }
        public List<E> getEdges() { return objects("edges", edge); }
        public PageInfo getPageInfo() { return object("pageInfo", PageInfo::new); }
    }

    public static class Edge<N> extends Response {
        private final Function<JSONObject, N> node;

        Edge(JSONObject json, Function<JSONObject, N> node) {
            super(json);
            this.node = node;
        }
        public String getCursor() { return string("cursor"); }
        public N getNode() { return object("node", node); }
    }

    public interface Node {
        ID getId();
    }

    /** The node of the answer's "__typename", or null for a kind this stand-in does not know. */
    static Node node(JSONObject json) {
        // No builder method here asks for __typename, so a node's kind is known only when the
        // server sends that field unasked, while the real SDK's node queries request it
        // themselves.
        switch (json.optString("__typename")) {
            case "Product": return new Product(json);
            case "ProductVariant": return new ProductVariant(json);
            case "Checkout": return new Checkout(json);
            // An unknown kind gives null here, where the real SDK returns an UnknownNode.
            default: return null;
        }
    }

    public static class QueryRoot extends Response {
        QueryRoot(JSONObject json) { super(json); }
        public Collection getCollectionByHandle() { return object("collectionByHandle", Collection::new); }
        public Node getNode() { return object("node", Storefront::node); }
        public List<Node> getNodes() { return objects("nodes", Storefront::node); }
        public Shop getShop() { return object("shop", Shop::new); }
        public ProductConnection getProducts() { return object("products", ProductConnection::new); }
    }

    public static class Collection extends Response {
        Collection(JSONObject json) { super(json); }
        public ProductConnection getProducts() { return object("products", ProductConnection::new); }
    }

    public static class ProductConnection extends Connection<ProductEdge> {
        ProductConnection(JSONObject json) { super(json, ProductEdge::new); }
    }

    public static class ProductEdge extends Edge<Product> {
        ProductEdge(JSONObject json) { super(json, Product::new); }
    }

    public static class PageInfo extends Response {
        PageInfo(JSONObject json) { super(json); }
        public Boolean getHasNextPage() { return bool("hasNextPage"); }
    }

    public static class Product extends Response implements Node {
        Product(JSONObject json) { super(json); }
        public String getTitle() { return string("title"); }
        public String getHandle() { return string("handle"); }
        public String getVendor() { return string("vendor"); }
        public String getProductType() { return string("productType"); }
        public List<String> getTags() { return strings("tags"); }
        public Boolean getAvailableForSale() { return bool("availableForSale"); }
        public String getOnlineStoreUrl() { return string("onlineStoreUrl"); }
        public Connection<Edge<Image>> getImages() { return object("images", json -> new Connection<>(json, edge -> new Edge<>(edge, Image::new))); }
        public Connection<Edge<ProductVariant>> getVariants() { return object("variants", json -> new Connection<>(json, edge -> new Edge<>(edge, ProductVariant::new))); }
        public List<ProductOption> getOptions() { return objects("options", ProductOption::new); }
    }

    public static class ProductOption extends Response {
        ProductOption(JSONObject json) { super(json); }
        public String getName() { return string("name"); }
        public List<String> getValues() { return strings("values"); }
    }

    public static class Image extends Response {
        Image(JSONObject json) { super(json); }
        public String getOriginalSrc() { return string("originalSrc"); }
    }

    public static class ProductVariant extends Response implements Node {
        ProductVariant(JSONObject json) { super(json); }
        public String getTitle() { return string("title"); }
        /** A decimal amount, such as "12.50". */
        public String getPrice() { return string("price"); }
        public String getCompareAtPrice() { return string("compareAtPrice"); }
        public String getSku() { return string("sku"); }
        public Boolean getAvailableForSale() { return bool("availableForSale"); }
        public Image getImage() { return object("image", Image::new); }
        public List<SelectedOption> getSelectedOptions() { return objects("selectedOptions", SelectedOption::new); }
        public Product getProduct() { return object("product", Product::new); }
    }

    public static class SelectedOption extends Response {
        SelectedOption(JSONObject json) { super(json); }
        public String getName() { return string("name"); }
        public String getValue() { return string("value"); }
    }

    public static class Checkout extends Response implements Node {
        Checkout(JSONObject json) { super(json); }
        public Boolean getRequiresShipping() { return bool("requiresShipping"); }
    }

    public static class Shop extends Response {
        Shop(JSONObject json) { super(json); }
        public String getName() { return string("name"); }
        public PaymentSettings getPaymentSettings() { return object("paymentSettings", PaymentSettings::new); }
    }

    public static class PaymentSettings extends Response {
        PaymentSettings(JSONObject json) { super(json); }
        public String getCountryCode() { return string("countryCode"); }
        public String getCurrencyCode() { return string("currencyCode"); }
        public List<String> getAcceptedCardBrands() { return strings("acceptedCardBrands"); }
        public List<String> getSupportedDigitalWallets() { return strings("supportedDigitalWallets"); }
    }
}

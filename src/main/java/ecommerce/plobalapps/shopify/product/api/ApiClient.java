/*
 * Each public method supplies a query-root definition and a getter for the field it asked for.
 * query() turns the asynchronous GraphCall into a Single. Callers pass in the selection, such as
 * ProductModelBuilder.PRODUCT. StorefrontClient reuses query, which is why query is static and
 * package-visible.
 */
package ecommerce.plobalapps.shopify.product.api;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;

import java.util.List;
import java.util.function.Function;

import io.reactivex.Single;

/**
 * Storefront queries for one object each: GraphQL errors (the first one's message), or no object,
 * fail with ApiException; a call that got no answer fails with its GraphError.
 */
public class ApiClient {
    private final GraphClient graphClient;

    public ApiClient(GraphClient graphClient) {
        this.graphClient = graphClient;
    }

    public Single<Storefront.Collection> queryCollection(String handle, Storefront.CollectionQueryDefinition definition) {
        return query(graphClient, root -> root.collectionByHandle(handle, definition), Storefront.QueryRoot::getCollectionByHandle);
    }

    public Single<Storefront.Node> queryNode(String id, Storefront.NodeQueryDefinition definition) {
        return query(graphClient, root -> root.node(new ID(id), definition), Storefront.QueryRoot::getNode);
    }

    /** The products whose title holds the query, the first of them after the cursor (null: from the start). */
    public Single<Storefront.ProductConnection> queryProducts(String query, int first, String after, Storefront.ProductConnectionQueryDefinition definition) {
        // A null "after" is passed through unchanged when the query starts from the first page.
        return query(graphClient, root -> root.products(args -> args.first(first).after(after).query(query), definition), Storefront.QueryRoot::getProducts);
    }

    /** The nodes of these ids, null for an unknown one. */
    public Single<List<Storefront.Node>> queryNodes(List<ID> ids, Storefront.NodeQueryDefinition definition) {
        // Because the list itself is never null, unknown ids produce null entries instead of
        // failing the Single.
        return query(graphClient, root -> root.nodes(ids, definition), Storefront.QueryRoot::getNodes);
    }

    /** Runs the query and picks the answer's object. */
    static <T> Single<T> query(GraphClient client, Storefront.QueryRootQueryDefinition definition, Function<Storefront.QueryRoot, T> pick) {
        // Single.create issues queryGraph at subscription time, so each subscription sends a new
        // call.
        return Single.create(emitter -> client.queryGraph(Storefront.query(definition)).enqueue(new GraphCall.Callback<Storefront.QueryRoot>() {
            @Override
            public void onResponse(GraphResponse<Storefront.QueryRoot> response) {
                // When the response has no data, pick is never applied and the value is null.
                T value = response.data() == null ? null : pick.apply(response.data());
                // Errors take priority over data: a response that has both still fails, carrying
                // the first error's message. An absent object fails with "Not found".
                if (response.hasErrors() || value == null) {
                    emitter.onError(new ApiException(response.hasErrors() ? response.errors().get(0).message() : "Not found"));
                } else {
                    emitter.onSuccess(value);
                }
            }

            @Override
            public void onFailure(GraphError error) {
                // Network and HTTP failures arrive here as a GraphError and are passed on
                // unchanged.
                emitter.onError(error);
            }
        }));
    }
}

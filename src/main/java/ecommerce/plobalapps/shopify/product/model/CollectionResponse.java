/*
 * A holder that keeps the product list it is given as is; getProducts returns that same list, so
 * later changes to it show through here.
 */
package ecommerce.plobalapps.shopify.product.model;

import java.util.ArrayList;

import privaza.android.baselib.model.ProductModel;

/**
 * A fetched collection: its products.
 */
public class CollectionResponse {
    private final ArrayList<ProductModel> products;

    public CollectionResponse(ArrayList<ProductModel> products) {
        this.products = products;
    }

    public ArrayList<ProductModel> getProducts() { return products; }
}

/*
 * Keeps the product screen's add-to-cart callback so a cart validation can report its outcome back
 * there.
 */
package ecommerce_166.android.app.activities;

/**
 * What a cart validation reports to: the add-to-cart callback of the screen that started it.
 */
class ProductDetailsHolder {

    final ProductDetailsActivity.ProductDetailsCartCallback owner;

    ProductDetailsHolder(ProductDetailsActivity.ProductDetailsCartCallback owner) {
        this.owner = owner;
    }
}

/*
 * Toggles the row's product in the search fragment's favoritesManager, then redraws the rows.
 */
package ecommerce_166.android.app.product;

import android.view.View;

import privaza.android.baselib.model.ProductModel;

/**
 * The favourite icon adds the product to the favourites, or takes it out, and redraws the rows.
 */
class FavoriteClickListener implements View.OnClickListener {
    final SearchFragment.ProductAdapter adapter;
    final ProductModel product;

    FavoriteClickListener(SearchFragment.ProductAdapter adapter, ProductModel product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.favoritesManager.toggleFavorite(product);
        // notifyDataSetChanged rebinds every row, not only the tapped one, so every visible
        // favourite icon is drawn again from the new state.
        adapter.notifyDataSetChanged();
    }
}

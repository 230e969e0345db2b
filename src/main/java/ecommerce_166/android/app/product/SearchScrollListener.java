/*
 * Listens to the results list's scrolling and asks the fragment for the next page once the last
 * row shows. The fragment's searching, productsEnd and products state decide when to skip.
 */
package ecommerce_166.android.app.product;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Once the footer row is in view, fetches the next page (from lastTag), unless a search is
 * running or the last page has come.
 */
class SearchScrollListener extends RecyclerView.OnScrollListener {
    final SearchFragment fragment;

    SearchScrollListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Empty products means no first page has come yet, so no follow-up is asked; searching
        // stops a second request while one runs.
        if (fragment.productAdapter == null || fragment.searching || fragment.productsEnd || fragment.products.isEmpty()) {
            return;
        }
        // A GridLayoutManager also passes this cast, since it extends LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // getItemCount counts the footer, so with 20 products and a footer (count 21) the fetch
        // starts once position 20 is visible.
        if (layoutManager.findLastVisibleItemPosition() >= fragment.productAdapter.getItemCount() - 1) {
            fragment.loadingBar.setVisibility(View.VISIBLE);
            fragment.searchIfOnline();
        }
    }
}

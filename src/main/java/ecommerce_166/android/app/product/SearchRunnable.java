/*
 * Run after the typing delay or directly by the keyboard's search action. It resets the fragment's
 * paging state, then calls searchIfOnline for the field's text.
 */
package ecommerce_166.android.app.product;

import android.view.View;

/**
 * Starts a new search for the field's text: pending replies are dropped and the shown results,
 * their cursor and end mark are cleared first.
 */
class SearchRunnable implements Runnable {
    final SearchFragment fragment;

    SearchRunnable(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.cancelPending();
        fragment.products.clear();
        // An empty lastTag makes the next request start from the first page instead of continuing
        // the previous keyword's pages.
        fragment.lastTag = "";
        fragment.productsEnd = false;
        // The adapter may not exist yet, so it is only notified once the list is set up.
        if (fragment.productAdapter != null) {
            fragment.productAdapter.notifyDataSetChanged();
        }
        fragment.endOfListText.setVisibility(View.GONE);
        fragment.searchIfOnline();
    }
}

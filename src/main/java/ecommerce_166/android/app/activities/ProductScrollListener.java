/*
 * Drives endless scrolling on the product list by loading the next page when the user nears the
 * end.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.R;

import privaza.android.baselib.common.ErrorReportTask;

class ProductScrollListener extends RecyclerView.OnScrollListener {
    final  ProductActivity activity;

    ProductScrollListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // isGridView picks the layout manager, so the position comes from whichever manager is
        // currently showing the list.
        int lastVisiblePosition = activity.isGridView ? activity.gridLayoutManager.findLastVisibleItemPosition() : activity.linearLayoutManager.findLastVisibleItemPosition();

        // Triggers within three items of the end: with 20 products, last visible position 17 gives
        // 20, which meets the size. An empty list also triggers, since -1 plus 3 is at least 0.
        if ((lastVisiblePosition + 3) >= activity.productList.size()) {
            try {
                // isLoading and isLastPage stop repeated scroll callbacks from starting another
                // load while one runs or after the last page.
                if (!activity.isLoading && !activity.isLastPage) {
                    if (activity.footerText.getVisibility() == View.VISIBLE) {
                        activity.footerText.setVisibility(View.GONE);

                    }
                    if (activity.connectionDetector.isConnected()) {
                        // The footer spinner appears only when the list already has items.
                        if (activity.productList.size() > 0) {
                            activity.footerProgress.setVisibility(View.VISIBLE);

                        }

                        if (activity.footerText.getVisibility() == View.VISIBLE) {
                            activity.footerText.setVisibility(View.GONE);

                        }
                        activity.loadMoreProducts();
                    } else {
                        activity.footerProgress.setVisibility(View.GONE);

                        activity.footerText.setText(R.string.popular_product_end_error);
                        activity.footerText.setVisibility(View.VISIBLE);


                        // errorShown limits the offline message to one showing per approach to the
                        // end; the else branch below clears the flag when the user scrolls away.
                        if (!activity.errorShown) {
                            activity.showMessage(activity.getString(R.string.check_internet));
                            activity.errorShown = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorReportTask(activity, e, "YOUR_APP_ID", "YOUR_APP_SECRET", ProductScrollListener.class.getSimpleName()).execute();
            }

        } else {
            // Away from the end, the footer spinner is hidden and the offline message is allowed
            // to show again.
            activity.errorShown = false;
            activity.footerProgress.setVisibility(View.GONE);
        }
    }
}

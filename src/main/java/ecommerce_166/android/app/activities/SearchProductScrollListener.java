/*
 * Pages the search results. On each scroll it checks whether the end of the list is near. If no
 * load is running and more pages exist, it loads the next page when online, or shows an
 * end-of-list error and a one-time offline message when not.
 */
package ecommerce_166.android.app.activities;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.R;

import privaza.android.baselib.common.ErrorReportTask;

class SearchProductScrollListener extends RecyclerView.OnScrollListener {
    final SearchProductActivity activity;

    SearchProductScrollListener(SearchProductActivity searchProductActivity) {
        this.activity = searchProductActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        super.onScrollStateChanged(recyclerView, i);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Load the next page once the list is scrolled to within three items of its end
        if (this.activity.layoutManager.findLastVisibleItemPosition() + 3 >= this.activity.productList.size()) {
            try {
                // isLoading and isLastPage stop a page load from starting twice or going past the
                // final page.
                if (!this.activity.isLoading && !this.activity.isLastPage) {
                    if (this.activity.endOfListText.getVisibility() == View.VISIBLE) {
                        this.activity.endOfListText.setVisibility(View.GONE);
                    }
                    if (this.activity.connectionDetector.isConnected()) {
                        this.activity.loadMoreProgress.setVisibility(View.VISIBLE);
                        if (this.activity.endOfListText.getVisibility() == View.VISIBLE) {
                            this.activity.endOfListText.setVisibility(View.GONE);
                        }
                        this.activity.loadNextPage();
                        return;
                    }
                    if (this.activity.endOfListText.getVisibility() == View.GONE) {
                        this.activity.endOfListText.setText(R.string.popular_product_end_error);
                        this.activity.endOfListText.setVisibility(View.VISIBLE);
                    }
                    // The flag makes the offline message appear once while the list stays near its
                    // end.
                    if (!this.activity.noInternetMessageShown) {
                        this.activity.showMessage(this.activity.getString(R.string.check_internet));
                        this.activity.loadMoreProgress.setVisibility(View.GONE);
                        this.activity.noInternetMessageShown = true;
                    }
                }
            } catch (Exception e) {
                // Exceptions here are reported through ErrorReportTask with this class's simple
                // name.
                new ErrorReportTask(this.activity, e, "810", "YOUR_API_KEY", SearchProductScrollListener.class.getSimpleName()).execute(new String[0]);
            }
        } else {
            // Leaving the end zone lets the offline message show again and hides the load-more
            // spinner.
            this.activity.noInternetMessageShown = false;
            this.activity.loadMoreProgress.setVisibility(View.GONE);
        }
    }
}

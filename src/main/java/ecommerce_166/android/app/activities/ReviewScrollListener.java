/*
 * Loads the next page of reviews when the user scrolls within three items of the end of
 * reviewList, and warns when offline.
 */
package ecommerce_166.android.app.activities;

import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.R;

class ReviewScrollListener extends RecyclerView.OnScrollListener {

    final ProductReviewActivity activity;

    ReviewScrollListener(ProductReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition();
        // reviewList is dereferenced on every scroll event, so it must be set before scrolling
        // starts.
        if ((lastVisiblePosition + 3) >= activity.reviewList.size()) {

            if (activity.connectionDetector.isConnected()) {
                if (!activity.isLoading && !activity.isEnd) {
                    activity.loadReviews(activity.nextPage);
                }
            } else if (!activity.isEnd) {
                activity.showMessage(activity.getString(R.string.check_internet));
            }

        }
    }
}

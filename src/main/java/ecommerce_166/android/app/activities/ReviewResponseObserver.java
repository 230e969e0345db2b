/*
 * Applies a page of review results to the review screen. Each page clears the loading flag, hides
 * the loading and progress views, shows the list, and records the page number and end flag. A page
 * not marked as the end is merged into reviewList, creating the adapter on the first page and
 * refreshing it afterwards. A page marked as the end only shows the no-more-reviews text, and its
 * reviews are not added. An error clears the loading flag and replaces the list with the error
 * layout and a check-internet message.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.adapters.ReviewListAdapter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import privaza.android.baselib.model.integrations.DataPassingModel;

class ReviewResponseObserver implements Observer<DataPassingModel> {
    final  ProductReviewActivity activity;

    ReviewResponseObserver(ProductReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DataPassingModel dataPassingModel) {
            activity.isLoading=false;
            activity.loadingView.setVisibility(View.GONE);
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            activity.pageNumber = dataPassingModel.getPageNumber();
            activity.isEnd = dataPassingModel.getIs_end();
            if(!activity.isEnd){

                if(activity.reviewList!=null&&activity.adapter!=null){
                    // Appending needs both a list and an adapter; if either is missing, the list
                    // is replaced instead.
                    activity.reviewList.addAll(dataPassingModel.getReviews());

                }else{
                    // Before the adapter is built, the list is replaced by the page's own list. Later
                    // pages append into that same list object.
                    activity.reviewList = dataPassingModel.getReviews();

                }
                if(activity.adapter==null){
                    // The adapter is built around reviewList, so later appends to that same list
                    // reach the screen through notifyDataSetChanged.
                    activity.adapter = new ReviewListAdapter(activity.context,activity.getApplication(),activity.reviewList,1);
                    activity.recyclerView.setAdapter(activity.adapter);
                }else{
                    activity.adapter.notifyDataSetChanged();
                }
            }
            else{
                activity.emptyText.setVisibility(View.VISIBLE);
                activity.emptyText.setText(activity.getString(R.string.no_more_review));

            }

        }

    @Override
    public void onError(Throwable e) {
        // Resetting isLoading here lets ReviewScrollListener request again on the next scroll near
        // the end.
        activity.isLoading=false;
        activity.recyclerView.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.errorText.setText(activity.getString(R.string.check_internet));
    }

    @Override
    public void onComplete() {
    }
}

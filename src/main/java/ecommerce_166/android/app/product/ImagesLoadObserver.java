/*
 * Loads one page of customer images and appends it to the shared list in AppGlobals. A response
 * whose "error" equals 0 updates the total page count, advances the current page, parses each
 * image through the fragment and refreshes the adapter. An empty page shows an end-of-list message
 * instead. Whatever the outcome, the fragment's loading flag is cleared so it can ask for another
 * page, and the spinners are hidden.
 */
package ecommerce_166.android.app.product;

import android.text.TextUtils;
import android.view.View;

import ecommerce_166.android.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.CustomerImageModel;

class ImagesLoadObserver implements Observer<String> {
    final CustomerImagesFragment owner;

    ImagesLoadObserver(CustomerImagesFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onNext(String responseStr) {
        owner.progressBar.setVisibility(View.GONE);

        try {
            // The flag is cleared before parsing, so a later scroll can request the next page even
            // if this response is bad.
            owner.isLoading = false;
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject responseObject = new JSONObject(responseStr);
                // A missing "error" key or any non-zero value skips the page entirely, without
                // advancing the page counter.
                if (responseObject.has("error")
                        && responseObject.getInt("error") == 0) {
                    JSONObject dataObject = responseObject
                            .getJSONObject("data");
                    JSONArray imageArray = dataObject.getJSONArray("images");
                    AppGlobals.imagesTotalPages = dataObject.getInt("totalPages");
                    // The page counter moves forward as soon as a good response arrives, even when
                    // that page holds no images.
                    AppGlobals.imagesCurrentPage++;
                    owner.imagesContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < imageArray.length(); i++) {
                        JSONObject imageJson = imageArray.getJSONObject(i);
                        CustomerImageModel image = owner.parseCustomerImage(imageJson);
                        // Entries that parseCustomerImage returns as null are skipped, so the list
                        // can grow by fewer items than the array holds.
                        if (image != null) {
                            AppGlobals.customerImages.add(image);
                        }
                    }
                    // An empty image array is read as the end of the list; the text finally shown
                    // is the no_more_images string.
                    if (imageArray.length() == 0) {
                        owner.endMessageView
                                .setText(R.string.popular_product_end_error);
                        owner.endMessageView.setVisibility(View.VISIBLE);
                        owner.endMessageView.setText(owner.getString(
                                R.string.no_more_images));
                    } else {
                        owner.imagesAdapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (Exception exception) {
            // Any parse failure hides both spinners and clears the loading flag, as the error path
            // does.
            owner.progressBar.setVisibility(View.GONE);
            owner.isLoading = false;
            owner.loadMoreProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            owner.progressBar.setVisibility(View.GONE);
            owner.isLoading = false;
            owner.loadMoreProgress.setVisibility(View.GONE);
        } catch (Exception error) {
        }
    }

    /**
     * onComplete repeats the cleanup, so the spinners end hidden even when onNext returned without
     * touching them.
     */
    @Override
    public void onComplete() {
        owner.progressBar.setVisibility(View.GONE);
        owner.isLoading = false;
        owner.loadMoreProgress.setVisibility(View.GONE);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}

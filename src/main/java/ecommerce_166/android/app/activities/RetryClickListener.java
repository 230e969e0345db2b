/*
 * Retry button handler for the subcategory screen: animates the button and logs the tap, then when
 * connected hides the error layout and reloads categories, otherwise keeps the error layout shown
 * with the check-internet text and hides the list and loading view.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.analytics.AnalyticsTracker;

class RetryClickListener implements View.OnClickListener {

    final SubCategoryActivity activity;
    RetryClickListener(SubCategoryActivity subCategoryActivity){
        this.activity = subCategoryActivity;
    }
    @Override
    public void onClick(View view) {
        view.startAnimation(this.activity.clickAnimation);
        AnalyticsTracker.log("SubCtgPg-mBtnRetry");
        if (this.activity.connectionDetector.isConnected()) {
            this.activity.errorLayout.setVisibility(View.GONE);
            this.activity.loadCategories();
            return;
        }
        // Offline, this sets the same error state the category click shows when it cannot load.
        this.activity.errorLayout.setVisibility(View.VISIBLE);
        this.activity.errorText.setText(this.activity.getResources().getString(R.string.check_internet));
        this.activity.categoryList.setVisibility(View.GONE);
        this.activity.loadingView.setVisibility(View.GONE);
    }
}

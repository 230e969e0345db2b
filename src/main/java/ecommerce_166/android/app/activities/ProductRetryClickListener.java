/*
 * Retries the product list request after an error. The error view is hidden first. When offline,
 * the progress bar is hidden and a check-internet message is shown instead. When online, a
 * LIMESPOT-typed list sends request 59 with the category id, the optional type from its extra
 * details and the source-screen marker, while every other type sends request 12 with an empty
 * bundle.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.analytics.AnalyticsTracker;

class ProductRetryClickListener implements View.OnClickListener {

    final ProductActivity activity;

    ProductRetryClickListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.trackEvent("PLPg-error_screen_retry_btn");
        activity.errorView.setVisibility(View.GONE);
        if (activity.connectionDetector.isConnected()) {

            activity.progressBar.setVisibility(View.VISIBLE);
            if (activity.productType.equals("LIMESPOT")) {
                Bundle bundles = new Bundle();
                bundles.putString("TAG", "LIMESPOT");
                // The type entry is added only when the category's extra details are non-empty.
                if (!TextUtils.isEmpty(activity.selectedCategory.getExtra_details())) {
                    bundles.putString(activity.getString(R.string.type), activity.selectedCategory.getExtra_details());
                }
                bundles.putString("ID", activity.selectedCategory.getId());
                bundles.putString(activity.getString(R.string.tag_analytics_macro_source_screen), activity.getString(R.string.source_screen_plp));
                activity.startRequest(59, bundles);

            } else {
                Bundle bundles = new Bundle();
                activity.startRequest(12, bundles);
            }
        } else {
            activity.progressBar.setVisibility(View.GONE);
            activity.showErrorMessage(activity.getString(R.string.check_internet));
        }
        // The retry animation plays on the tapped view in both the online and offline cases.
        v.startAnimation(activity.retryAnimation);
    }
}

/*
 * Opens the product's size chart in a titled web view, but only when the chart JSON marks its
 * content as HTML.
 */
package ecommerce_166.android.app.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import ecommerce_166.android.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import ecommerce_166.android.app.analytics.AnalyticsTracker;
import privaza.android.baselib.common.ErrorReportTask;

class SizeChartClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    SizeChartClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            AnalyticsTracker.trackEvent("PDPg-size_chart_click_listener");
            String sizeChartJson = activity.productModel.getSize_chart_Json();
            // A null or empty chart string does nothing.
            if (!TextUtils.isEmpty(sizeChartJson)) {
                JSONObject json = new JSONObject(sizeChartJson);
                // optString yields an empty string when content_type is missing, so only an
                // explicit html value proceeds and other types are ignored.
                if (json.optString("content_type").equals("html")) {
                    JSONArray array = json.getJSONArray("data");
                    // Only the first entry of data is used. A missing data array, an empty array
                    // or a missing url throws JSONException, which the catch below reports.
                    JSONObject firstObject = array.getJSONObject(0);
                    String url = firstObject.getString("url");
                    Intent intent = new Intent(activity, WebViewTitleActivity.class);
                    intent.putExtra("url", url);
                    // The web view title is the product's title, not anything taken from the chart
                    // JSON.
                    intent.putExtra("title", activity.productModel.getTitle());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                }

            }
        } catch (Exception e) {
            new ErrorReportTask(activity, e, "YOUR_APP_ID", "YOUR_APP_SECRET", activity.getClass().getSimpleName()).execute();
        }
    }
}

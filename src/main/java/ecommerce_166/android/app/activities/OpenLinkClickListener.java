/*
 * Opens an integration link from product details once its response data is available. It packs the
 * url, the response, the title and the open-links-in setting into a JSON object for the activity's
 * openLink.
 */
package ecommerce_166.android.app.activities;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

class OpenLinkClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    final String[] responseData;

    final String url;

    final String title;

    final String openLinksIn;

    OpenLinkClickListener(ProductDetailsActivity activity, String[] responseData, String url, String title, String openLinksIn) {
        this.activity = activity;
        this.responseData = responseData;
        this.url = url;
        this.title = title;
        this.openLinksIn = openLinksIn;
    }

    @Override
    public void onClick(View v) {
        // The array slot is read at click time rather than at construction, so clicks do nothing
        // until a non-empty response has been stored there.
        if (!TextUtils.isEmpty(responseData[0])) {
            try {
                JSONObject json = new JSONObject();
                json.put("url", url);
                json.put("resonse_data", responseData[0]);
                json.put("title", title);
                json.put("open_links_in", openLinksIn);
                activity.openLink(json);
            } catch (Exception e) {

            }

        }
    }
}

/*
 * Opens one feature from the intent's feature_details JSON and sets the header title from
 * feature_name. It then shows either a WebView for container_id "4" or the MainMenuTypeThree page
 * fragment for the feature.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ecommerce_166.android.app.MainMenuTypeThree;
import ecommerce_166.android.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feature's page on a screen of its own (extra "feature_details": the feature, its name in the
 * header), as the menu would show it; a web page (container_id "4") shows its elements_json's
 * webview_url.
 */
public class MainActivityContainer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_container);
        // A missing extra becomes the text null, which fails to parse and leaves this empty object
        // in place.
        JSONObject feature = new JSONObject();
        try {
            feature = new JSONObject(String.valueOf(getIntent().getStringExtra("feature_details")));
        } catch (JSONException e) {
            // No feature: an empty page.
        }
        headerView.setTitle(feature.optString("feature_name"));
        JSONObject elements = feature.optJSONObject("elements_json");
        // The web branch also needs elements_json; a web feature without it falls through to the
        // fragment branch.
        if ("4".equals(feature.optString("container_id")) && elements != null) {
            WebView page = new WebView(this);
            page.setWebViewClient(new WebViewClient());
            page.loadUrl(elements.optString("webview_url"));
            ((ViewGroup) findViewById(R.id.page_container)).addView(page);
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.page_container, MainMenuTypeThree.page(feature)).commit();
        }
    }
}

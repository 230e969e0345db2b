/*
 * Opens a WebView titled by the extra "title", loading either a URL or supplied HTML.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ecommerce_166.android.app.R;

/**
 * A web page under the extra "title": the extra "url" loads, or with the extra "response" that
 * HTML shows with the url as its base.
 */
public class WebViewTitleActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        setContentView(R.layout.activity_web_view_title);
        webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        String response = getIntent().getStringExtra("response");
        // A missing or empty response loads url directly; otherwise url serves only to resolve
        // relative links in the HTML.
        if (TextUtils.isEmpty(response)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(url, response, "text/html", "utf-8", null);
        }
    }
}

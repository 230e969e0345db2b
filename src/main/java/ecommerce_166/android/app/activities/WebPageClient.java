/*
 * WebViewClient for a page shown in LoginRegisterActivity that swaps the progress bar for the
 * WebView once a page finishes loading and lets the WebView load every URL itself.
 */
package ecommerce_166.android.app.activities;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

class WebPageClient extends WebViewClient
{
    final LoginRegisterActivity activity;
    final ProgressBar progressBar;
    final WebView webView;
    WebPageClient(LoginRegisterActivity loginRegisterActivity, ProgressBar progressBar2, WebView pageView){
        this.activity = loginRegisterActivity;
        this.progressBar = progressBar2;
        this.webView = pageView;
    }
    @Override
    public void onPageFinished(WebView webview2, String url)
    {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview2, String url) {
        // Returning false keeps navigation inside this WebView instead of handing the URL to
        // another app.
        return false;
    }
}

/*
 * Hides the web sheet's progress bar when a page finishes loading; every other page event keeps
 * WebViewClient's default handling.
 */
package ecommerce_166.android.app.product;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web sheet's page client: the spinner goes once the page has loaded.
 */
class WebDialogClient extends WebViewClient {
    final WebDialogFragment fragment;

    WebDialogClient(WebDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // onPageFinished can fire more than once, e.g. after a redirect, and hiding an already
        // hidden bar changes nothing.
        fragment.progressBar.setVisibility(View.GONE);
    }
}

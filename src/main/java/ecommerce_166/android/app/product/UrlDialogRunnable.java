/*
 * Carries a URL from the web sheet's JavaScript bridge to the bridge's fragment, whose
 * showUrlDialog is called when this runs.
 */
package ecommerce_166.android.app.product;

/**
 * Opens the web sheet's page dialog on the UI thread, for a call of its JavaScript bridge.
 */
class UrlDialogRunnable implements Runnable {
    final WebDialogFragment.JsBridge bridge;
    final String url;

    UrlDialogRunnable(WebDialogFragment.JsBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        bridge.fragment().showUrlDialog(url);
    }
}

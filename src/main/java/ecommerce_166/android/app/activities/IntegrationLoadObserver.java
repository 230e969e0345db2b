/*
 * Receives the result of loading one integration for the product details screen. A non-empty value
 * hides the placeholder layout and web view and is stored in slot 0 of the one-element array,
 * where other holders of that array can read it; empty values are ignored. On error, the
 * activity's integration container is hidden when the integration's id is in integrationIds and
 * shown otherwise. In both error cases the progress bar, layout and web view are hidden.
 */
package ecommerce_166.android.app.activities;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import io.reactivex.observers.DisposableObserver;

import privaza.android.baselib.model.IntegrationsModel;

class IntegrationLoadObserver extends DisposableObserver<String> {
    final  ProductDetailsActivity activity;

    final RelativeLayout layout;

    final WebView webView;

    /**
     * One-element array used as a mutable holder, so a value stored after construction is seen by
     * anyone holding the same array.
     */
    final  String[] responseHolder;

    final IntegrationsModel integrationModel;

    final  ProgressBar progressBar;

    IntegrationLoadObserver(ProductDetailsActivity activity, RelativeLayout layout, WebView webView, String[] responseHolder, IntegrationsModel integrationModel, ProgressBar progressBar) {
        this.activity = activity;
        this.layout = layout;
        this.webView = webView;
        this.responseHolder = responseHolder;
        this.integrationModel = integrationModel;
        this.progressBar = progressBar;
    }

    @Override
    public void onNext(String s) {
        if (!TextUtils.isEmpty(s)) {
            layout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            responseHolder[0] = s;
        }
    }

    @Override
    public void onError(Throwable e) {
        boolean  isPresent = false;
        // A null or empty id list, or an empty integration id, counts as not present, and the
        // container is then shown.
        if (activity.integrationIds != null && activity.integrationIds.size() > 0 && !TextUtils.isEmpty(integrationModel.getIntegration_id()) && activity.integrationIds.contains(integrationModel.getIntegration_id())) {
            isPresent = true;
            activity.integrationContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            isPresent = false;
        }
        if (!isPresent) {
            activity.integrationContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        layout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {
    }
}

/*
 * Reacts to bundles emitted for the product details screen. Three keys are checked on their own,
 * so one bundle can update the description, refresh the details and variant selection, and update
 * the title, in that order.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import privaza.android.baselib.common.AppGlobals;

class ProductDetailsBundleObserver implements Observer<Bundle> {

    final ProductDetailsActivity activity;

    /**
     * Subscription, errors and completion are ignored; only emitted bundles change the screen.
     */
    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    ProductDetailsBundleObserver(ProductDetailsActivity productDetailsActivity) {
        this.activity = productDetailsActivity;
    }

    @Override
    public void onNext(Bundle bundle) {
        if (bundle.containsKey("Description")) {
            this.activity.product.product_selected_lang_description = bundle.getString("Description");
            this.activity.updateDescription();
        }
        if (bundle.containsKey("OBJECT")) {
            this.activity.refreshProductDetails();
            this.activity.updateVariantSelection();
        }
        if (bundle.containsKey("Title")) {
            this.activity.product.product_selected_lang_title = bundle.getString("Title");
            this.activity.refreshTitleViews();
            String title = this.activity.product.getTitle();
            // The translated title replaces product.getTitle only when language settings are
            // enabled, the language call has run and the translated title is non-empty.
            if (AppGlobals.LanguageSettings.enabled && this.activity.product.language_api_called && !TextUtils.isEmpty(this.activity.product.product_selected_lang_title)) {
                title = this.activity.product.product_selected_lang_title;
            }
            // Html.fromHtml renders any markup in the chosen title; an empty title clears the
            // activity title instead.
            if (!TextUtils.isEmpty(title)) {
                this.activity.setToolbarTitle(Html.fromHtml(title));
            } else {
                this.activity.setTitle("");
            }
        }
    }
}

/*
 * Shares a product from the search results as plain text through the system chooser. The title,
 * replaced by its translated form when one applies, is rendered from HTML and placed into a
 * formatted message with the app name. A deep link built from the product id is appended when deep
 * linking is on; otherwise the product's web URL is appended. After the chooser opens, the share
 * is recorded through the fragment's AppConfig under the search tag.
 */
package ecommerce_166.android.app.product;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.analytics.AnalyticsTracker;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.ProductModel;

class ShareProductClickListener implements View.OnClickListener {
    final SearchFragment.ProductAdapter owner;
    final ProductModel product;

    ShareProductClickListener(SearchFragment.ProductAdapter adapter, ProductModel productModel) {
        owner = adapter;
        product = productModel;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.log(owner.fragment.logPrefix + "product_action_LinearLayout" + "-" + "ShareProductClickListener" + "-" + "id" + "-" + product.getProduct_id());
        String productTitle = product.getTitle();
        // The translated title is used only when translation is enabled and a translated title
        // exists; otherwise the base title stays.
        if (owner.fragment.settings.isLanguageTranslationEnabled() && !TextUtils.isEmpty(product.product_selected_lang_title)) {
            productTitle = product.product_selected_lang_title;
        }
        Spanned htmlAsSpanned;
        if (!TextUtils.isEmpty(productTitle)) {
            htmlAsSpanned = Html.fromHtml(productTitle);
        } else {
            // An empty title becomes a single space, so Html.fromHtml always receives text and the
            // message still formats.
            htmlAsSpanned = Html.fromHtml(" ");
        }
        String shareText = "";
        if (AppGlobals.appData != null && AppGlobals.appData.is_deep_linking_enable()) {
            // Four nextline strings separate the message from the link, and the link is
            // deep_link_host plus deep_link_product_suburl plus the product id.
            shareText = String.format(owner.fragment.getString(R.string.product_share_message1), owner.fragment.getString(R.string.app_name), htmlAsSpanned) + owner.fragment.getString(R.string.nextline) + owner.fragment.getString(R.string.nextline)+owner.fragment.getString(R.string.nextline) + owner.fragment.getString(R.string.nextline) + owner.fragment.getString(R.string.deep_link_host) + owner.fragment.getString(R.string.deep_link_product_suburl) + product.getProduct_id();
        } else {
            shareText = String.format(owner.fragment.getString(R.string.product_share_message1), owner.fragment.getString(R.string.app_name), htmlAsSpanned) + owner.fragment.getString(R.string.nextline) + owner.fragment.getString(R.string.nextline)+owner.fragment.getString(R.string.nextline) + owner.fragment.getString(R.string.nextline) + product.getProductURL();
        }

        Intent shareIntent = new Intent(
                android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                shareText);
        // The chooser title repeats the rendered title and the app name, in the form "Sharing
        // <title> via <app name>".
        owner.fragment.startActivity(Intent.createChooser(shareIntent,
                "Sharing " + htmlAsSpanned + " via " + owner.fragment.getString(R.string.app_name)));
        owner.fragment.appConfig.logShareEvent(owner.fragment.activity, product, owner.fragment.getString(R.string.tag_analytics_search));
    }
}

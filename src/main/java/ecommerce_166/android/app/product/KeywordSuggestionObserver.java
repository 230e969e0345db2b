/*
 * Replaces SearchReplyObserver's reply handling with SearchFragment.deliverKeywords, so
 * suggestions never take the product-page path.
 */
package ecommerce_166.android.app.product;

import org.json.JSONArray;

import privaza.android.baselib.model.ConfigModel;

/**
 * InstantSearch+ keyword suggestions. A failure shows no results only when no sections were set,
 * as the products section answers for itself.
 */
class KeywordSuggestionObserver extends SearchReplyObserver {
    final JSONArray sections;

    KeywordSuggestionObserver(SearchFragment fragment, JSONArray sections, String keywords) {
        super(fragment, keywords);
        this.sections = sections;
    }

    @Override
    public void onNext(ConfigModel config) {
        SearchFragment.deliverKeywords(fragment, config);
    }

    @Override
    public void onError(Throwable e) {
        // Example: with an empty sections array the base error handling runs; with one or more
        // sections the error is dropped here.
        if (sections.length() == 0) {
            super.onError(e);
        }
    }
}

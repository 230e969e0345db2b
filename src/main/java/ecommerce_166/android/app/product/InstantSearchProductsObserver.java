/*
 * Before the usual page handling of SearchReplyObserver, passes the reply to
 * SearchFragment.deliverCategories when its object3 is set.
 */
package ecommerce_166.android.app.product;

import privaza.android.baselib.model.ConfigModel;

/**
 * A page of InstantSearch+ products, after the categories of the matches when it has them.
 */
class InstantSearchProductsObserver extends SearchReplyObserver {

    InstantSearchProductsObserver(SearchFragment fragment, String tag, String keywords) {
        super(fragment, keywords);
    }

    @Override
    public void onNext(ConfigModel config) {
        // A null object3 means no categories, and the products are still delivered below.
        if (config.object3 != null) {
            SearchFragment.deliverCategories(fragment, config);
        }
        super.onNext(config);
    }
}

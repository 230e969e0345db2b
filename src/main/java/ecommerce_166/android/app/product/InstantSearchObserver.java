/*
 * Adds no behaviour: every reply and error goes through SearchReplyObserver with the given
 * keywords.
 */
package ecommerce_166.android.app.product;

/**
 * A page of InstantSearch+ products while its sections are not enabled.
 */
class InstantSearchObserver extends SearchReplyObserver {

    InstantSearchObserver(SearchFragment fragment, String keywords) {
        super(fragment, keywords);
    }
}

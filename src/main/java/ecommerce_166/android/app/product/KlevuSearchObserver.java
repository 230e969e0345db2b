/*
 * Every reply and error is handled by SearchReplyObserver, built with the fragment and keywords.
 */
package ecommerce_166.android.app.product;

/**
 * A page of Klevu results for the keyword, asked from the tag.
 */
class KlevuSearchObserver extends SearchReplyObserver {

    KlevuSearchObserver(SearchFragment fragment, String tag, String keywords) {
        super(fragment, keywords);
    }
}

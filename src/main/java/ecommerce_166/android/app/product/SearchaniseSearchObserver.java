/*
 * Extends SearchReplyObserver and hands on only the keyword; replies and failures are handled as
 * they are there.
 */
package ecommerce_166.android.app.product;

/**
 * A page of Searchanise results for the keyword, asked from the tag.
 */
class SearchaniseSearchObserver extends SearchReplyObserver {

    SearchaniseSearchObserver(SearchFragment fragment, String tag, String keywords) {
        super(fragment, keywords);
    }
}

/*
 * Receives one search's result as a ConfigModel and passes it to
 * SearchFragment.deliverSearchResponse. On failure it builds the no-results map itself, which is
 * why it keeps the keyword. Its Disposable joins the fragment's disposables as soon as the
 * subscription starts.
 */
package ecommerce_166.android.app.product;

import ecommerce_166.android.app.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.model.ConfigModel;

/**
 * Hands a search reply to the fragment; its subscription is dropped with the fragment's pending
 * ones. A failed search shows the no-results state for its keyword, marked no_api_call.
 */
class SearchReplyObserver implements Observer<ConfigModel> {
    final SearchFragment fragment;
    final String keywords;

    SearchReplyObserver(SearchFragment fragment, String keywords) {
        this.fragment = fragment;
        this.keywords = keywords;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registering at subscribe time, before any reply, lets the fragment drop this search
        // while it is still in flight.
        fragment.disposables.add(d);
    }

    @Override
    public void onNext(ConfigModel config) {
        SearchFragment.deliverSearchResponse(fragment, config);
    }

    @Override
    public void onError(Throwable e) {
        try {
            JSONObject map = new JSONObject();
            map.put(fragment.getString(R.string.keywords), keywords);
            // The no_api_call status marks a no-results state that comes from a failed call rather
            // than from a reply with zero products.
            map.put(fragment.getString(R.string.status), "no_api_call");
            // If either put throws, the catch below shows nothing at all for this failure.
            SearchFragment.deliverNoResults(fragment, map);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onComplete() {
    }
}

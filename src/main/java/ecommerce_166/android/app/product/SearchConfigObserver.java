/*
 * Takes the app's search config. It stores object1 as the fragment's search integration when one
 * is set, then has the fragment place the results screen named by object2.
 */
package ecommerce_166.android.app.product;

import io.reactivex.observers.DisposableObserver;

import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.IntegrationsModel;

/**
 * Applies the app's search settings: object1 the search integration (none: the storefront's
 * search), object2 the feature whose category screen shows under the search bar.
 */
class SearchConfigObserver extends DisposableObserver<ConfigModel> {
    final SearchFragment fragment;

    SearchConfigObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(ConfigModel model) {
        // A missing integration leaves searchIntegration untouched rather than clearing it.
        if (model.object1 != null) {
            fragment.searchIntegration = (IntegrationsModel) model.object1;
        }
        // Runs whether or not object1 was set; a null object2 passes through the String cast to
        // deliverResultsFragment.
        SearchFragment.deliverResultsFragment(fragment, (String) model.object2);
    }

    /** An app without search settings searches the storefront. */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}

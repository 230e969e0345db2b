/*
 * Takes each ConfigModel it receives, copies the integration (object1) and enabled flag (object3)
 * onto SearchProductActivity, then runs applySearchQuery with object2 as the query; errors and
 * completion are ignored.
 */
package ecommerce_166.android.app.activities;

import io.reactivex.observers.DisposableObserver;

import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.IntegrationsModel;

/**
 * Applies search config from ConfigModel to the activity, then runs the search query.
 */
class SearchProductConfigObserver extends DisposableObserver<ConfigModel> {
    final  SearchProductActivity activity;

    SearchProductConfigObserver(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(ConfigModel model) {
        // The query defaults to "", so applySearchQuery still runs when object2 is null.
        String query = "";
        try {
            // A null slot leaves the activity's current value as it was; a slot of the wrong type
            // throws ClassCastException, which the catch below takes, so applySearchQuery is then
            // skipped.
            if (model.object1 != null) {
                activity.integrationModel = (IntegrationsModel) model.object1;
            }
            if (model.object2 != null) {
                query = (String) model.object2;
            }
            if (model.object3 != null) {
                activity.isEnabled = (Boolean) model.object3;
            }
            activity.applySearchQuery(query);
        } catch (Exception e) {

        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}

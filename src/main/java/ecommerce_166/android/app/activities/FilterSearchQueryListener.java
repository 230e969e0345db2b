/*
 * Filters the filter screen's list live as the search text changes.
 */
package ecommerce_166.android.app.activities;

import android.widget.SearchView;

class FilterSearchQueryListener implements SearchView.OnQueryTextListener {
    final FilterActivity2 activity;

    FilterSearchQueryListener(FilterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // Returning false leaves submit handling to SearchView's default action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {

        try {
            activity.filterSearch.filter(text);
        } catch (Exception e) {

        }
        // Returning true tells SearchView the text change was handled here.
        return true;
    }
}

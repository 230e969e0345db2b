/*
 * Connects PlacesAutocompleteAdapter to Android's filtering. The query goes to the adapter's
 * fetchPredictions on the filter's worker thread, and the resulting list replaces the adapter's
 * predictions on the UI thread, followed by a redraw.
 */
package ecommerce_166.android.app.adapters;

import android.widget.Filter;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.ArrayList;

class PlacesFilter extends Filter {
    final PlacesAutocompleteAdapter adapter;

    PlacesFilter(PlacesAutocompleteAdapter placesAdapter) {
        this.adapter = placesAdapter;
    }

    @Override
    public CharSequence convertResultToString(Object obj) {
        // The results here are PlacePrediction objects, so they take the super path, which calls
        // toString and gives the primary text.
        return obj instanceof AutocompletePrediction ? ((AutocompletePrediction) obj).getFullText(null) : super.convertResultToString(obj);
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        ArrayList arrayList = new ArrayList();
        if (charSequence != null) {
            // A null query skips the network call and yields an empty list.
            arrayList = this.adapter.fetchPredictions(charSequence);
        }
        filterResults.values = arrayList;
        if (arrayList != null) {
            filterResults.count = arrayList.size();
        } else {
            filterResults.count = 0;
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Zero or missing results install an empty list, so getCount drops to 0 and the popup
        // shows nothing, not even the logo row.
        if (filterResults == null || filterResults.count <= 0) {
            this.adapter.predictions = new ArrayList<>();
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.adapter.predictions = (ArrayList) filterResults.values;
        this.adapter.notifyDataSetChanged();
    }
}

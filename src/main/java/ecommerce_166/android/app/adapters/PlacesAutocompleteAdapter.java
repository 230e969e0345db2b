/*
 * Feeds place suggestions from the Google Places client into an autocomplete text field.
 * PlacesFilter calls fetchPredictions on a worker thread and stores the resulting list in
 * predictions. The adapter then shows those predictions plus one trailing row that holds a logo
 * instead of text. Searches are limited to the configured countries when there are fewer than six
 * of them.
 */
package ecommerce_166.android.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import ecommerce_166.android.app.R;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import privaza.android.baselib.model.CountryModel;

public class PlacesAutocompleteAdapter extends ArrayAdapter<PlacesAutocompleteAdapter.PlacePrediction> implements Filterable {
    private Context context;
    private ArrayList<CountryModel> countries;
    // one extra row for the attribution logo after the predictions
    private int headerCount = 1;
    ArrayList<PlacePrediction> predictions;
    private PlacesClient placesClient;

    /**
     * Plain holder for one suggestion: the place id and its primary and secondary text.
     */
    public class PlacePrediction {
        public CharSequence placeId;
        public CharSequence primaryText;
        public CharSequence secondaryText;

        PlacePrediction(CharSequence placeId, CharSequence primaryText, CharSequence secondaryText) {
            this.placeId = placeId;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
        }

        @Override
        public String toString() {
            // Filter.convertResultToString uses this, so the text field shows the primary text
            // once a suggestion is picked.
            return this.primaryText.toString();
        }
    }

    public PlacesAutocompleteAdapter(Context context2, PlacesClient placesClient2, ArrayList<CountryModel> arrayList) {
        // The row layout and its primary text view are passed to ArrayAdapter, but getView builds
        // every row itself.
        super(context2, R.layout.place_prediction_row, R.id.place_primary_text);
        this.placesClient = placesClient2;
        this.context = context2;
        this.countries = arrayList;
    }

    @Override
    public int getCount() {
        ArrayList<PlacePrediction> arrayList = this.predictions;
        // Example: three predictions give a count of 4, that is three suggestion rows plus the
        // logo row. With no predictions, or before any search, the count is 0, so the logo row is
        // not shown either.
        return (arrayList == null || arrayList.size() <= 0) ? 0 : this.predictions.size() + this.headerCount;
    }

    @Override
    public Filter getFilter() {
        return new PlacesFilter(this);
    }

    @Override
    public int getItemViewType(int i) {
        // Type 1 marks a suggestion row and type 2 the logo row.
        return !isHeaderPosition(i) ? 1 : 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row instead of reusing the passed view, so no visibility
        // state from an earlier row carries over.
        View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.place_prediction_row, viewGroup, false);
        TextView textView = inflate.findViewById(R.id.place_primary_text);
        TextView textView2 = inflate.findViewById(R.id.place_secondary_text);
        ImageView imageView = inflate.findViewById(R.id.place_logo);
        int itemViewType = getItemViewType(i);
        // The logo row hides both texts and shows only the logo image.
        if (itemViewType != 1) {
            if (itemViewType == 2) {
                textView.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
            return inflate;
        }
        PlacePrediction item = getItem(i);
        textView.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        if (item != null) {
            textView.setText(item.primaryText);
            textView2.setText(item.secondaryText);
        }
        return inflate;
    }

    @Override
    public PlacePrediction getItem(int i) {
        if (!isHeaderPosition(i)) {
            // Suggestion positions map straight to list indices; the logo row returns null.
            return this.predictions.get(i);
        }
        return null;
    }

    public boolean isHeaderPosition(int i) {
        ArrayList<PlacePrediction> arrayList = this.predictions;
        // With predictions, the logo row is the index just past the last one, for example index 3
        // for three predictions; with none, position 0 counts as the logo row.
        return (arrayList == null || arrayList.size() <= 0) ? i == 0 : i == this.predictions.size();
    }

    ArrayList<PlacePrediction> fetchPredictions(CharSequence charSequence) {
        ArrayList<PlacePrediction> arrayList = new ArrayList<>();
        // A new session token is created for each query.
        FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder().setQuery(charSequence.toString()).setSessionToken(AutocompleteSessionToken.newInstance());
        // Country filtering applies only to a list of one to five countries. Blank codes are
        // skipped, and if none remain the request carries no country restriction.
        if (this.countries != null && this.countries.size() < 6) {
            List<String> arrayList2 = new ArrayList<>();
            for (int i = 0; i < this.countries.size(); i++) {
                String code = this.countries.get(i).getCode();
                if (!TextUtils.isEmpty(code)) {
                    arrayList2.add(code);
                }
            }
            if (arrayList2.size() > 0) {
                builder.setCountries(arrayList2);
            }
        }
        Task<FindAutocompletePredictionsResponse> task = this.placesClient.findAutocompletePredictions(builder.build());
        try {
            // Blocks the calling thread for up to 60 seconds; an interruption, failure or timeout
            // is only printed, and the success check below then decides the result.
            Tasks.await(task, 60L, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }
        if (!task.isSuccessful()) {
            // null, not an empty list, signals a failed or unfinished request; PlacesFilter turns
            // it into zero results.
            return null;
        }
        FindAutocompletePredictionsResponse response = task.getResult();
        if (response != null) {
            for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                // The style spans are applied, then dropped by toString, so only the plain text is
                // kept.
                arrayList.add(new PlacePrediction(prediction.getPlaceId(), prediction.getPrimaryText(new StyleSpan(Typeface.BOLD)).toString(), prediction.getSecondaryText(new StyleSpan(Typeface.NORMAL)).toString()));
            }
        }
        return arrayList;
    }
}

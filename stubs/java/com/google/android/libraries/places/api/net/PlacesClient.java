/* Stand-in for the Places SDK's client (see Places). */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Finds the data file's places whose primary or secondary text holds the query, in the request's countries. */
public class PlacesClient {

    /** A completed task: the predictions, or the failure to read the data file. */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        try {
            // The data file is read on every call, on the caller's thread, and the task is already
            // complete when it is returned, while the real client asks the Places service and
            // completes later.
            File file = new File(System.getProperty("stub.data", "stubs/data.json"));
            JSONArray places = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("places");
            String query = request.query.toLowerCase(Locale.ROOT);
            List<AutocompletePrediction> found = new ArrayList<>();
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                String primary = place.getString("primary"), secondary = place.getString("secondary");
                boolean matches = primary.toLowerCase(Locale.ROOT).contains(query) || secondary.toLowerCase(Locale.ROOT).contains(query);
                if (matches && (request.countries.isEmpty() || request.countries.contains(place.getString("country")))) {
                    found.add(new AutocompletePrediction(place.getString("id"), primary, secondary));
                }
            }
            return Tasks.forResult(new FindAutocompletePredictionsResponse(found));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}

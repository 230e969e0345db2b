/*
 * Stand-in for Google's Places SDK (com.google.android.libraries.places): it has no service here.
 * Its predictions come from the "places" list of the stand-in data file (system property
 * "stub.data", default "stubs/data.json").
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/** Starts the SDK with the app's key and makes its clients. */
public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    /** A client that answers from the stand-in data file. */
    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first");
        }
        return new PlacesClient();
    }
}

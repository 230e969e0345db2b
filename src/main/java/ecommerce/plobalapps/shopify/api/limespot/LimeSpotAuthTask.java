/*
 * Posts an empty form to the app's LimeSpot auth path and parses the whole reply body as one JSON
 * object. The call runs inside Observable.fromCallable, so nothing is sent until something
 * subscribes, and each subscription sends a new request.
 */
package ecommerce.plobalapps.shopify.api.limespot;

import android.content.Context;

import ecommerce.plobalapps.shopify.common.SDKUtility;

import ecommerce_166.android.app.R;

import io.reactivex.Observable;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Signs the app in to the LimeSpot recommendation service: one reply with its token and expiry.
 */
public class LimeSpotAuthTask {

    private final String url;

    public LimeSpotAuthTask(Context context) {
        // The path is joined to the API base resource by plain string concatenation, so the base
        // must end with a slash for the result to be a valid path.
        url = context.getString(R.string.app_api_url) + "limespot/auth";
    }

    /** Emits {"token", "expires_in" (seconds)}; an error when the service refuses. */
    public Observable<JSONObject> authenticate() {
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).post(new FormBody.Builder().build()).build();
            // Try-with-resources closes the response on both the success path and the thrown
            // error, which returns its connection to the shared client.
            try (Response response = SDKUtility.HTTP.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("LimeSpot auth refused: " + response.code());
                }
                return new JSONObject(response.body().string());
            }
        });
    }
}

/*
 * An ObservableOnSubscribe that makes one blocking OkHttp call each time it is subscribed and
 * reports the call as a single Bundle. The scheduler the subscriber picks decides the thread the
 * call runs on.
 */
package ecommerce.plobalapps.shopify.service.tracking;

import android.os.Bundle;

import ecommerce.plobalapps.shopify.common.LibConstants;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends one tracking request: emits a Bundle with REQUEST_STATUS (a 2xx answer) and RESPONSE (its
 * body), then completes; a failed call ends in onError. The tracker is the one that built it.
 */
public class TrackEventSource implements ObservableOnSubscribe<Bundle> {
    private final OkHttpClient client;
    private final Request request;

    public TrackEventSource(EventTracker tracker, OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void subscribe(ObservableEmitter<Bundle> emitter) throws Exception {
        // An IOException from execute() leaves subscribe and so ends the stream with onError; a
        // non-2xx status is not an error and still emits.
        try (Response response = client.newCall(request).execute()) {
            Bundle result = new Bundle();
            result.putBoolean("REQUEST_STATUS", response.isSuccessful());
            // The body is read fully into a string before try-with-resources closes the response.
            result.putString(LibConstants.RESPONSE, response.body().string());
            emitter.onNext(result);
            emitter.onComplete();
        }
    }
}

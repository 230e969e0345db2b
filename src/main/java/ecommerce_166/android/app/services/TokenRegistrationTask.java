/*
 * Builds the target address from the app_api_url resource when constructed, then on execute()
 * posts the token and device id as a URL-encoded form through the shared SDKUtility.HTTP client on
 * AsyncTask's background thread. The path is simply appended, so app_api_url must end with "/".
 * The caller gets no result, and a failure appears only in the log.
 */
package ecommerce_166.android.app.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ecommerce.plobalapps.shopify.common.SDKUtility;

import ecommerce_166.android.app.R;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Registers the device's push token with the app backend.
 */
public class TokenRegistrationTask extends AsyncTask<Void, Void, Void> {

    private final String url;
    private final String token;
    private final String deviceId;

    public TokenRegistrationTask(Context context, String token, String deviceId) {
        this.url = context.getString(R.string.app_api_url) + "app/register_token";
        this.token = token;
        this.deviceId = deviceId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // String.valueOf sends a null device id as the text "null", so the form builder never gets
        // a null value for that field.
        FormBody body = new FormBody.Builder().add("token", token).add("device_id", String.valueOf(deviceId)).build();
        try {
            // The response is closed at once to release its connection, and its status is never
            // read.
            SDKUtility.HTTP.newCall(new Request.Builder().url(url).post(body).build()).execute().close();
        } catch (Exception e) {
            Log.w("TokenRegistration", "token not registered", e);
        }
        return null;
    }
}

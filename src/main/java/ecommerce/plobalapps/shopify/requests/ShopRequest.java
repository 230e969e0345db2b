/*
 * Base for admin API calls: subclasses supply request() and read(), and call() sends the built
 * request through the shared SDKUtility.HTTP client, checks the status, keeps the raw body and
 * hands the parsed JSON to read(). execute() runs call() on a new thread and posts the outcome to
 * the main looper, so both callbacks run on the main thread. The context, bundle and cart helper
 * are package-visible for the subclasses.
 */
package ecommerce.plobalapps.shopify.requests;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ecommerce.plobalapps.shopify.common.SDKUtility;

import ecommerce_166.android.app.R;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import privaza.android.baselib.callbacks.ResultCallback;
import privaza.android.baselib.utils.CartHelper;

/**
 * One call to the shop's admin API for the cart's checkout. execute() makes it off the main
 * thread and answers on it: onSuccess with what read() makes of the reply, onFailure with the
 * server's message.
 */
public abstract class ShopRequest {

    final Context context;
    final Bundle bundle;
    final CartHelper cartHelper;
    private final ResultCallback callback;
    /** The body of the last successful reply. */
    public String response;

    ShopRequest(Context context, Bundle bundle, ResultCallback callback) {
        this.context = context;
        this.bundle = bundle;
        this.callback = callback;
        // Subclasses read cartHelper inside their own constructors, so it has to be set here,
        // before their constructor bodies run.
        cartHelper = CartHelper.getInstance(context);
    }

    /** The call, its URL made with at(). */
    abstract Request.Builder request() throws Exception;

    /** What the JSON reply of a successful call gives. */
    abstract Object read(JSONObject reply) throws Exception;

    /** A request to this path on the shop's host. */
    Request.Builder at(String path) {
        // The path is resolved against the app_api_url base by URL rules: a relative path replaces
        // the base's last segment unless the base ends in a slash, and a path that starts with a
        // slash replaces the whole base path.
        return new Request.Builder().url(HttpUrl.get(context.getString(R.string.app_api_url)).resolve(path));
    }

    /** Makes the call on this thread; a refusal throws with the server's message. */
    public Object call() throws Exception {
        // Try-with-resources closes the response even when the status check or read() throws.
        try (Response reply = SDKUtility.HTTP.newCall(request().build()).execute()) {
            String body = reply.body().string();
            if (!reply.isSuccessful()) {
                // An error body must be JSON, or the JSONObject constructor throws JSONException
                // instead; an error body without error_msg gives an empty message.
                throw new IOException(new JSONObject(body).optString("error_msg"));
            }
            // response is set only after a 2xx status and before read() parses, so it holds the
            // body even if read() then fails.
            response = body;
            return read(new JSONObject(body));
        }
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        // Each execute() starts a new thread; nothing here pools or cancels it.
        new Thread(() -> {
            try {
                Object result = call();
                main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                // Any exception, including JSON and read() failures, reaches onFailure as its
                // message alone, and that message can be null.
                main.post(() -> callback.onFailure(e.getMessage()));
            }
        }).start();
    }
}

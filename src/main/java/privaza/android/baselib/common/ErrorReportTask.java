/*
 * Builds the JSON report in the constructor, on the calling thread, and posts it to app_api_url
 * plus "error_report" in doInBackground. The execute arguments are ignored. A failure to build or
 * send the report is swallowed or only logged, so reporting never throws back at its caller.
 */
package privaza.android.baselib.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ecommerce.plobalapps.shopify.common.SDKUtility;

import ecommerce_166.android.app.R;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Sends a caught exception, with the code, key and screen name of its caller, to the error report
 * service.
 */
public class ErrorReportTask extends AsyncTask<String, Void, Void> {

    private final String url;
    private final JSONObject report = new JSONObject();

    public ErrorReportTask(Context context, Throwable error, String code, String key, String screen) {
        // The path is simply appended, so app_api_url must end with "/".
        url = context.getString(R.string.app_api_url) + "error_report";
        try {
            // String.valueOf gives the exception's class name and message, or "null" when error is
            // null.
            report.put("message", String.valueOf(error));
            // org.json's put with a null value removes the key, so a null code, key or screen is
            // left out of the report.
            report.put("code", code);
            report.put("key", key);
            report.put("screen", screen);
            // Log.getStackTraceString returns an empty string for a null error and for a cause
            // chain that holds an UnknownHostException, so the trace can be blank.
            report.put("trace", Log.getStackTraceString(error));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // The text is sent as UTF-8, since the media type names no charset.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), report.toString());
            // The response is closed at once, and its status is not read.
            SDKUtility.HTTP.newCall(new Request.Builder().url(url).post(body).build()).execute().close();
        } catch (Exception e) {
            Log.w("ErrorReportTask", "report not sent", e);
        }
        return null;
    }
}

package ecommerce_166.android.app.analytics;

import android.util.Log;

/**
 * Records what the user did, one named event at a time, in the app's log.
 */
public class AnalyticsTracker {

    public static void log(String event) {
        Log.i("AnalyticsTracker", event);
    }

    public static void logEvent(String event) {
        log(event);
    }
}

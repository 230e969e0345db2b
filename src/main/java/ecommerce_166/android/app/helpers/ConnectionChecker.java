/*
 * Answers whether the active network is connected, using ConnectivityManager.
 */
package ecommerce_166.android.app.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectionChecker {

    private final Context context;

    public ConnectionChecker(Context context) {
        // Holds the application context so that a checker made from an activity does not keep that
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Having no service or no active network both count as not connected.
        return info != null && info.isConnected();
    }

    public boolean isOnline() {
        return isConnected();
    }
}

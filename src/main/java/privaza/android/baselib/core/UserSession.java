/*
 * One process-wide instance wraps a private preferences file named after the package. getUniqueId
 * returns the stored id and creates and saves a new one only when none is stored. The id therefore
 * stays the same until the app's data is cleared.
 */
package privaza.android.baselib.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's identity: a random id made on first use and kept in the preferences.
 */
public class UserSession {

    private static UserSession instance;
    private final SharedPreferences preferences;

    private UserSession(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the first caller's activity is not kept alive.
            instance = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String getUniqueId() {
        String id = preferences.getString("unique_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates memory at once, and with
            // synchronized this means two first calls in one process share one id.
            preferences.edit().putString("unique_id", id).apply();
        }
        return id;
    }
}

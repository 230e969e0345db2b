/*
 * Messages go out through Log.d at debug level, so a log filter set above debug hides them.
 */
package privaza.android.baselib.common;

import android.util.Log;

/**
 * Writes a screen's message to the app's log under the screen's tag.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}

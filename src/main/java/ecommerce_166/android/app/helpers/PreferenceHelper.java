/*
 * Reads the preview code from the preferences file named after the package, the file AppHelper
 * also uses.
 */
package ecommerce_166.android.app.helpers;

import android.content.Context;

import ecommerce_166.android.app.R;

/**
 * Reads which app this install shows: the preview code stored by the start screen.
 */
public class PreferenceHelper {

    /** The stored preview code; empty while none is stored. */
    public String getStoredValue(Context context) {
        // The key is the text of R.string.preview_activity_preview_code.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.preview_activity_preview_code), "");
    }
}

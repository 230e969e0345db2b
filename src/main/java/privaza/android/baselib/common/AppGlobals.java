package privaza.android.baselib.common;

import privaza.android.baselib.model.AppData;

/**
 * State the screens share while the app runs, filled from the app config.
 */
public class AppGlobals {

    public static AppData appData = new AppData();

    public static class LimeSpot {
        public static boolean enabled;
        public static String token = "";
        public static boolean authInProgress;
    }

    /** Where tracked events go, set from the settings at the app's start; useUniqueId sends this install's id as the customer's. */
    public static class TrackingConfig {
        public static String baseUrl = "";
        public static String token = "";
        public static boolean useUniqueId;
    }
}

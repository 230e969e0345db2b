/*
 * Every field is public, static and mutable, so any screen reads and writes it directly with no
 * locking. Values last only while the process lives, and a restarted process sees the defaults
 * again. The nested classes group settings by concern. Fields start non-null, except
 * productListingConfig and appConfig, which stay null until assigned.
 */
package privaza.android.baselib.common;

import android.graphics.Color;
import android.graphics.Typeface;

import ecommerce_166.android.app.utils.AppConfig;

import java.util.ArrayList;

import privaza.android.baselib.model.AppData;
import privaza.android.baselib.model.CategoryModel;
import privaza.android.baselib.model.CustomerImageModel;
import privaza.android.baselib.model.FeatureModel;
import privaza.android.baselib.model.ProductListingConfig;
import privaza.android.baselib.model.SettingsModel;

/**
 * State the screens share while the app runs, filled from the app config.
 */
public class AppGlobals {

    /**
     * Starting with an empty AppData means reads made before the config arrives get its empty
     * strings and false flags, not a NullPointerException.
     */
    public static AppData appData = new AppData();
    public static ArrayList<FeatureModel> features = new ArrayList<>();
    /** How error messages under fields are set: their typeface, or their colour. */
    public static Typeface errorTypeface = Typeface.DEFAULT_BOLD;
    /**
     * This stays Color.RED until something assigns it.
     */
    public static int errorColor = Color.RED;
    public static SettingsModel settings = new SettingsModel();
    /** Null when the app config has no product listing settings. */
    public static ProductListingConfig productListingConfig;
    /** The customer images page: the pages there are, the last page loaded, the images so far. */
    public static int imagesTotalPages;
    /**
     * Both page counters start at 0 until assigned.
     */
    public static int imagesCurrentPage;
    /**
     * This is one shared list, so every holder of it sees the same additions and clears.
     */
    public static ArrayList<CustomerImageModel> customerImages = new ArrayList<>();
    /** The app's config, set as the app starts; it keeps the side menu's theme. */
    public static AppConfig appConfig;
    /** The categories the side menu went down through, the last one shown. */
    public static ArrayList<CategoryModel> categoryBackStack = new ArrayList<>();
    /** Whether the menu reloads on a config update: while the menu is shown. */
    public static boolean menuRefreshEnabled;
    /** The count on the badge of feature "31". */
    public static int badgeCount;

    public static class LimeSpot {
        public static boolean enabled;
        /**
         * The token starts empty rather than null, and enabled and authInProgress start false.
         */
        public static String token = "";
        public static boolean authInProgress;
    }

    /** Whether the app shows products in the shopper's chosen language. */
    public static class LanguageSettings {
        public static boolean enabled;
    }

    public static class Flags {
        /** Set while the start screen's LimeSpot call runs. */
        public static boolean limespotApiCallRunning;
    }

    /** Where tracked events go, set from the settings at the app's start; useUniqueId sends this install's id as the customer's. */
    public static class TrackingConfig {
        /**
         * baseUrl and token start empty, not null, so concatenation and isEmpty checks work before
         * the settings arrive.
         */
        public static String baseUrl = "";
        public static String token = "";
        public static boolean useUniqueId;
    }
}

package ecommerce_166.android.app.provider;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/**
 * The device and build details sent with the app config request, and the e-commerce dependency
 * that the reply names.
 */
public class AppDetailsProvider {

    private static final AppDetailsProvider INSTANCE = new AppDetailsProvider();

    public static AppDetailsProvider getInstance() {
        return INSTANCE;
    }

    public JSONObject getAppDetails(Context context) {
        JSONObject details = new JSONObject();
        try {
            details.put("app_version", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
            details.put("package_name", context.getPackageName());
            details.put("os", "android");
            details.put("os_version", Build.VERSION.RELEASE);
            details.put("device_model", Build.MODEL);
        } catch (Exception ignored) {
        }
        return details;
    }

    public void saveDependency(Context context, JSONObject dependency) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("ecomm_dependency", dependency.toString()).apply();
    }
}

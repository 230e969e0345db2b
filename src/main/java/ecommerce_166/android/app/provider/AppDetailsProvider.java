/*
 * A singleton of helpers for app start and the category screens. getAppDetails builds the device
 * and build JSON sent with the config request, and saveDependency stores the dependency object
 * from the reply in the package-named SharedPreferences. loadCategories fetches a parent's
 * categories through the activity and maps the JSON array to CategoryModel objects with Gson.
 * openCategory then routes a tapped category to the subcategory screen, a product page, a Custom
 * Tab or a product list.
 */
package ecommerce_166.android.app.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ecommerce.plobalapps.shopify.product.mapping.ProductMapper;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.activities.BaseActivity;
import ecommerce_166.android.app.activities.ProductActivity;
import ecommerce_166.android.app.activities.ProductDetailsActivity;
import ecommerce_166.android.app.activities.SubCategoryActivity;
import ecommerce_166.android.app.utils.AppConfig;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.json.JSONObject;

import privaza.android.baselib.model.CategoryModel;

/**
 * The device and build details sent with the app config request, and the e-commerce dependency
 * that the reply names; the shop's categories, and where a tapped one leads.
 */
public class AppDetailsProvider {

    /**
     * Built eagerly when the class loads; the object holds no state, so one shared instance serves
     * every caller.
     */
    private static final AppDetailsProvider INSTANCE = new AppDetailsProvider();

    public static AppDetailsProvider getInstance() {
        return INSTANCE;
    }

    public JSONObject getAppDetails(Context context) {
        JSONObject details = new JSONObject();
        // app_version is put first, so if getPackageInfo throws, the catch leaves the object empty
        // and the caller gets "{}" rather than an exception.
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
        // Stored as JSON text under "ecomm_dependency" in the preferences file named after the
        // package, the same file RequestService reads through appPreferences; apply writes in the
        // background.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("ecomm_dependency", dependency.toString()).apply();
    }

    /** The subcategories of this parent ("-1": the top ones) from the app's server, each with its own loaded. */
    public Observable<ArrayList<CategoryModel>> loadCategories(BaseActivity activity, String parentId) {
        // Uri.encode keeps an id with spaces or & from breaking the query. A reply without a
        // "categories" array throws inside map, and RxJava passes that to the subscriber as an
        // error.
        return activity.fetch("proxy?func=getCategories&parent_id=" + Uri.encode(parentId)).map(reply -> new Gson().fromJson(
                new JSONObject(reply).getJSONArray("categories").toString(), new TypeToken<ArrayList<CategoryModel>>() { }.getType()));
    }

    /**
     * Opens a category of a category page: one with subcategories on the subcategory screen; else
     * by its type a product's details, its web page in a Custom Tab, or its product list (LimeSpot's
     * recommendations for a "limespot" one).
     */
    public void openCategory(FragmentActivity activity, CategoryModel category, JSONObject featureDetails, String layoutStyle,
                             String path, String sourceScreen) {
        // String.valueOf turns a null type into "null", so the comparisons below don't throw and
        // such a category falls through to the product list.
        String type = String.valueOf(category.getCategoryType());
        Intent intent;
        // Subcategories win over the type: a product-type category that has children still opens
        // the subcategory screen.
        if (category.getSubCategories() != null && category.getSubCategories().size() > 0) {
            intent = new Intent(activity, SubCategoryActivity.class).putExtra(activity.getString(R.string.categorymodel), category);
        } else if (type.equalsIgnoreCase(activity.getString(R.string.product))) {
            // The cast picks putExtra's Parcelable overload for the product that ProductMapper
            // builds from the category.
            intent = new Intent(activity, ProductDetailsActivity.class).putExtra("ID", 0).putExtra("SOURCE", sourceScreen)
                    .putExtra("TAG", (Parcelable) ProductMapper.getInstance(activity).fromCategory(category));
        } else if (type.equalsIgnoreCase(activity.getString(R.string.webview))) {
            // A webview category without tags opens nothing, and the return below also skips the
            // transition.
            if (!TextUtils.isEmpty(category.getTags())) {
                AppConfig appConfig = AppConfig.getInstance(activity);
                // The toolbar takes the app's theme colour, and AppConfig.toWebUrl turns the tags
                // into the address to open.
                new CustomTabsIntent.Builder().setToolbarColor(appConfig.getThemeColor()).setShowTitle(true)
                        .setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_close))
                        .addDefaultShareMenuItem().build().launchUrl(activity, Uri.parse(appConfig.toWebUrl(category.getTags())));
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            // This branch sets no Intent, so it must return before startActivity below.
            return;
        } else {
            intent = new Intent(activity, ProductActivity.class).putExtra("ID", category.getCategory_id())
                    .putExtra(activity.getString(R.string.title), category.getCategory_name())
                    .putExtra(activity.getString(R.string.categorymodel), category);
            // Checked only on the product-list branch; any other type, known or not, opens the
            // plain product list.
            if (type.equalsIgnoreCase("limespot")) {
                intent.putExtra("TYPE", "LIMESPOT");
            }
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}

/*
 * Gson fills id from the "feature_id" key, and without that key id stays empty, not null.
 */
package privaza.android.baselib.model;

import com.google.gson.annotations.SerializedName;

/**
 * One feature of the app config's "features" list.
 */
public class FeatureModel {
    @SerializedName("feature_id")
    private String id = "";

    public String getId() { return id; }
}

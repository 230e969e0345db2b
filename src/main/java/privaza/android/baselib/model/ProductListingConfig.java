/*
 * Splits the object into four sub-objects once, at construction. listing must not be null. Each
 * field is null when its key is missing or not an object, so readers must null-check them. The
 * fields are final, but the JSONObjects they hold can still be changed.
 */
package privaza.android.baselib.model;

import org.json.JSONObject;

/**
 * The app config's "product_listing" object: the grid (its layout_id and discount badge
 * position) and whether the price, original price and discount percentage show ("show").
 */
public class ProductListingConfig {
    public final JSONObject gridConfigJsonObject, priceConfigJsonObject, originalPriceConfigJsonObject, percentageConfigJsonObject;

    public ProductListingConfig(JSONObject listing) {
        gridConfigJsonObject = listing.optJSONObject("grid");
        priceConfigJsonObject = listing.optJSONObject("price");
        originalPriceConfigJsonObject = listing.optJSONObject("original_price");
        percentageConfigJsonObject = listing.optJSONObject("discount_percentage");
    }
}

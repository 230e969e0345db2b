/*
 * Rebuilds a ProductModel field by field from JSON keys, using opt lookups so absent keys give
 * empty strings, zero prices and empty lists. Variants are built in array order with positions
 * from 0, and images and options go through the shared helpers. The product's availability is
 * derived at the end from the variants' quantities instead of being read from the JSON.
 */
package ecommerce.plobalapps.shopify.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.model.ImageInfo;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ProductOptions;
import privaza.android.baselib.model.Variant;

/**
 * Reads a product back from the JSON that ProductMapper.productToJson writes.
 */
public class ProductParser {

    public ProductParser(Context context) {
    }

    /**
     * The product of this JSON; a non-empty collectionId is added to its collections (searchMode
     * goes unused, as in ProductModelBuilder). A variant written as available for sale gets a
     * checked quantity of 1, else 0.
     */
    public ProductModel parseProduct(JSONObject json, String collectionId, boolean searchMode) throws JSONException {
        ProductModel model = new ProductModel();
        model.setTitle(json.optString("title"));
        model.setProduct_id(json.optString("product_id"));
        model.setVendor(json.optString("vendor"));
        model.setProductHandle(json.optString("productHandle"));
        model.setPublished_at(json.optString("published_at"));
        model.setProductURL(json.optString("productURL"));
        model.setTags(json.optString("tags"));
        model.setProduct_type(json.optString("type"));
        // collection_ids is a single comma-joined string; for example "a,b" adds "a" and "b",
        // ahead of any collectionId.
        if (!TextUtils.isEmpty(json.optString("collection_ids"))) {
            model.getLinked_collection_ids().addAll(Arrays.asList(json.getString("collection_ids").split(",")));
        }
        if (!TextUtils.isEmpty(collectionId)) {
            model.getLinked_collection_ids().add(collectionId);
        }
        JSONArray variants = json.optJSONArray("variantList");
        // A missing variantList leaves the variant list empty, which in turn makes the product
        // unavailable.
        for (int i = 0; variants != null && i < variants.length(); i++) {
            JSONObject v = variants.getJSONObject(i);
            Variant variant = new Variant();
            variant.setPosition(i);
            variant.setProduct_id(model.getProduct_id());
            variant.setTitle(v.optString("title"));
            variant.setVariants_Id(v.optString("variants_Id"));
            variant.setSku(v.optString("sku"));
            variant.setPrice((float) v.optDouble("price", 0));
            variant.setOriginal_price((float) v.optDouble("original_price", 0));
            // Every parsed variant is marked as checked, whereas ProductModelBuilder marks a
            // variant checked only when its quantity is 0.
            variant.setQuantityCheck(true);
            // A missing availableForSale counts as for sale, which gives a quantity of 1.
            variant.setQuantity(v.optBoolean("availableForSale", true) ? 1 : 0);
            variant.setImageInfoArrayList(images(v.optJSONArray("imageInfoArray")));
            variant.setOptionList(options(v.optJSONArray("optionList")));
            model.getVariantList().add(variant);
        }
        model.setImageInfoList(images(json.optJSONArray("imageInfoList")));
        model.setOptionList(options(json.optJSONArray("optionList")));
        JSONObject image = json.optJSONObject("imageInfo");
        if (image != null) {
            // The single imageInfo is wrapped in a one-element array so it gets the same fallbacks
            // as the image lists.
            model.setImageInfo(images(new JSONArray().put(image)).get(0));
        }
        // True when any variant's quantity is above 0. For example, variants written as false and
        // true get quantities 0 and 1, so the product is available.
        model.setIsAvailable(model.getVariantList().stream().anyMatch(v -> v.getQuantity() > 0));
        return model;
    }

    private static ArrayList<ImageInfo> images(JSONArray array) throws JSONException {
        ArrayList<ImageInfo> images = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            ImageInfo image = new ImageInfo();
            image.setId(json.optString("id", null));
            // Reads "imageId" and falls back to "image_id"; when neither is present the value is
            // null.
            image.setImageId(json.optString("imageId", json.optString("image_id", null)));
            image.setSrc(json.optString("src", null));
            // originalSrc falls back to src, so JSON holding only src fills both fields.
            image.setOriginalSrc(json.optString("originalSrc", image.getSrc()));
            images.add(image);
        }
        return images;
    }

    private static ArrayList<ProductOptions> options(JSONArray array) throws JSONException {
        ArrayList<ProductOptions> options = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ProductOptions option = new ProductOptions();
            option.setName(array.getJSONObject(i).optString("name"));
            // optInt gives 0 when position is absent; option values are not read.
            option.setPosition(array.getJSONObject(i).optInt("position"));
            options.add(option);
        }
        return options;
    }
}

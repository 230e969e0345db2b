/*
 * Turns Storefront GraphQL products, variants and search pages into the library's ProductModel
 * objects, and turns a ProductModel back into a JSONObject. A single shared instance keeps the
 * application context from the first getInstance call. It also keeps a collection id and search
 * flag that callers set before the list builders run. The list builders delegate per-item work to
 * ProductModelBuilder and skip null items. On an empty list, null input or any exception they
 * return null rather than an empty list.
 */
package ecommerce.plobalapps.shopify.product.mapping;

import android.content.Context;

import com.google.gson.Gson;
import com.shopify.buy3.Storefront;

import ecommerce_166.android.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.model.CategoryModel;
import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.ImageInfo;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ProductOptions;
import privaza.android.baselib.model.Variant;

public class ProductMapper {


    /**
     * Lazily created and shared by every caller, so collectionId and searchMode set by one caller
     * remain in place for the next.
     */
    private static ProductMapper instance = null;
    private String collectionId;
    private boolean searchMode;
    /**
     * Static so that ProductModelBuilder calls can use it without a reference to a caller's
     * Activity; it is the application context, not whatever context was passed.
     */
    private static Context appContext;

    private ProductMapper() {
        super();
    }

    /**
     * Only the first call creates the instance and stores a context; on later calls the argument
     * is ignored and the existing instance is returned.
     */
    public static ProductMapper getInstance(Context context) {
        if (instance == null) {
            instance = new ProductMapper();
            appContext = context.getApplicationContext();
        }
        return instance;
    }


    /**
     * Read by buildProductModels and toProductModelList, so it must be set before they are called;
     * it stays set until changed.
     */
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    // sets search mode
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }


    /**
     * Returns a new list only when products has at least one element. Null elements are skipped,
     * and elements whose model comes back null are dropped. For [p1, null, p3] where p3 yields
     * null, the result holds one model. Null input, an empty list or any exception gives null.
     */
    public ArrayList<ProductModel> buildProductModels(List<Storefront.Product> products) {
        try {
            ArrayList<ProductModel> productList = new ArrayList<>();
            if (products != null) {
                if (products.size() > 0) {
                    for (int i = 0; i < products.size(); i++) {
                        if (products.get(i) != null) {
                            Storefront.Product p = products.get(i);
                            ProductModel model = ProductModelBuilder.buildProductModel(appContext, p, collectionId, null, searchMode);
                            if (model != null) {
                                productList.add(model);
                            }

                        }
                    }
                    return productList;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }


    /**
     * object1 holds the products, object2 whether there is a next page, and object3 the last edge's
     * cursor. With null input these are an empty list, true and "".
     */
    public ConfigModel toSearchConfig(Storefront.ProductConnection searchQueryData) {
        ConfigModel configModel = new ConfigModel();
        // Defaults that reach the caller unchanged when the connection is null; unlike the list
        // builders, this method does not catch exceptions.
        Boolean hasNextPage = true;
        String cursor = "";
        ArrayList<ProductModel> products = new ArrayList<>();
        if (searchQueryData != null) {
            for (int i = 0; i < searchQueryData.getEdges().size(); i++) {
                if (searchQueryData.getEdges().get(i) != null) {
                    Storefront.Product product = ((Storefront.ProductEdge) searchQueryData.getEdges().get(i)).getNode();

                    // Always passes the search-screen string and true, ignoring the collectionId
                    // and searchMode fields.
                    ProductModel model = ProductModelBuilder.buildProductModel(appContext, product, appContext.getString(R.string.source_screen_search), null, true);

                    // set the cursor
                    if (model != null) {
                        // Each model keeps the cursor of its own edge, so paging could resume
                        // after any single product.
                        model.setCursor(((Storefront.ProductEdge) searchQueryData.getEdges().get(i)).getCursor());
                        products.add(model);
                    }

                    // The returned cursor comes only from the final index. It is set even when
                    // that edge's model is null, and it stays "" when the last edge itself is
                    // null.
                    if (i == searchQueryData.getEdges().size() - 1) {
                        cursor = ((Storefront.ProductEdge) searchQueryData.getEdges().get(i)).getCursor();
                    }
                }

            }
            hasNextPage = searchQueryData.getPageInfo().getHasNextPage();
        }
        configModel.object1 = products;
        configModel.object2 = hasNextPage;
        configModel.object3 = cursor;
        return configModel;
    }

    /**
     * Same contract as buildProductModels. Each element is cast to Product, and a failed cast makes
     * the whole call return null.
     */
    public ArrayList<ProductModel> toProductModelList(List<Storefront.Node> products) {
        ArrayList<ProductModel> productList = null;
        try {
            // Created inside the try, but the catch still falls through to return null, so a
            // partial list is never handed back.
            productList = new ArrayList<>();
            if (products != null) {
                if (products.size() > 0) {
                    for (int i = 0; i < products.size(); i++) {
                        if (products.get(i) != null) {
                            Storefront.Product product = (Storefront.Product) products.get(i);
                            ProductModel model = ProductModelBuilder.buildProductModel(appContext, product, collectionId, null, searchMode);

                            if (model != null) {
                                productList.add(model);
                            }
                        }
                    }
                    return productList;
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }


    /**
     * Exceptions are swallowed, so on failure the caller gets whatever keys were put before it.
     * For example, a null variant list throws at the loop, and the object holds only the top-level
     * fields above it.
     */
    public JSONObject productToJson(ProductModel productModel) {
        JSONObject productJSON = new JSONObject();
        try {
            productJSON.put("title", productModel.getTitle());
            productJSON.put("id", productModel.getProduct_id());
            productJSON.put("product_id", productModel.getProduct_id());
            productJSON.put("vendor", productModel.getVendor());
            productJSON.put("created_at", productModel.getCreated_at());
            productJSON.put("productHandle", productModel.getProductHandle());
            productJSON.put("updated_at", productModel.getUpdated_at());
            productJSON.put("published_at", productModel.getPublished_at());
            productJSON.put("productURL", productModel.getProductURL());
            productJSON.put("tags", productModel.getTags());
            productJSON.put("type", productModel.getProduct_type());
            if (productModel.getLinked_collection_ids() != null && productModel.getLinked_collection_ids().size() > 0)
                productJSON.put("collection_ids", productModel.getLinked_collection_ids().toString().replace("[", "").replace("]", "").replace(", ", ","));

            ArrayList<privaza.android.baselib.model.Variant> variantList = productModel.getVariantList();
            JSONArray variantArray = new JSONArray();
            for (int i = 0; i < variantList.size(); i++) {
                privaza.android.baselib.model.Variant variant = variantList.get(i);
                JSONObject variantObj = new JSONObject();
                variantObj.put("title", variant.getTitle());
                variantObj.put("variants_Id", variant.getVariants_Id());
                variantObj.put("price", variant.getPrice());
                float original = variant.getOriginal_price();
                // An original price below 1.0, such as 0, is treated as missing, and the sale
                // price is used instead; original 0 with price 19.99 writes 19.99 to both original
                // keys.
                if (variant.getOriginal_price() < 1.0f) {
                    original = (float) variant.getPrice();
                }
                variantObj.put("original_price", original);
                variantObj.put("original_line_price", original);

                variantObj.put("line_price", variant.getPrice());
                variantObj.put("sku", variant.getSku());
                // False only when the variant tracks quantity and has fewer than one unit; without
                // quantity tracking it is always true.
                boolean availableForSale = variant.isQuantityCheck() ? variant.getQuantity() < 1 ? false : true : true;
                variantObj.put("availableForSale", availableForSale);
                ArrayList<ImageInfo> imageInfoList = variant.getImageInfoArrayList();
                JSONArray imageInfoArray = new JSONArray();
                if (imageInfoList != null && imageInfoList.size() > 0) {
                    // Only the first variant image is written, with just its src and image id.
                    ImageInfo image = imageInfoList.get(0);

                    JSONObject imageInfoObj = new JSONObject();
                    imageInfoObj.put("src", image.getSrc());
                    imageInfoObj.put("image_id", image.getImageId());
                    imageInfoArray.put(imageInfoObj);
                }
                variantObj.put("imageInfoArray", imageInfoArray);


                // Uses the raw original price, not the fallback above. Original 50 and price 40
                // give 100 * (50 - 40) / 50 = 20.0. The key is left out when the original price is
                // exactly 0, which also avoids dividing by zero.
                float priceAmount = variant.getOriginal_price();
                float originalPrice = (float) variant.getPrice();
                if (priceAmount != 0)
                    variantObj.put("discounted_price", (100f * (priceAmount - originalPrice)) / priceAmount);
                //options
                ArrayList<ProductOptions> optionList = variant.getOptionList();
                JSONArray optionArray = new JSONArray();
                for (int j = 0; j < optionList.size(); j++) {
                    ProductOptions option = optionList.get(j);
                    JSONObject optionObj = new JSONObject();
                    optionObj.put("position", option.getPosition());
                    optionObj.put("name", option.getName());
                    optionArray.put(optionObj);
                }
                variantObj.put("optionList", optionArray);
                // Writes at index i, so the JSON array order matches the variant list order.
                variantArray.put(i, variantObj);
            }
            productJSON.put("variantList", variantArray);
            JSONArray imageInfoList = new JSONArray();
            for (int i = 0; i < productModel.getImageInfoList().size(); i++) {
                JSONObject imageInfo_obj = new JSONObject();
                ImageInfo image = (ImageInfo) productModel.getImageInfoList().get(i);
                imageInfo_obj.put("created_at", image.getCreated_at());
                imageInfo_obj.put("updated_at", image.getUpdated_at());
                imageInfo_obj.put("originalSrc", image.getOriginalSrc());
                imageInfo_obj.put("src", image.getSrc());
                imageInfo_obj.put("videoUrl", image.getVideoUrl());
                imageInfo_obj.put("id", image.getId());
                imageInfo_obj.put("imageId", image.getImageId());
                imageInfoList.put(imageInfo_obj);
            }
            // Omitted entirely when empty, whereas optionList below is always present, even as an
            // empty array.
            if (imageInfoList.length() > 0)
                productJSON.put("imageInfoList", imageInfoList);

            //options
            ArrayList<ProductOptions> optionList = productModel.getOptionList();
            JSONArray optionArray = new JSONArray();
            for (int j = 0; j < optionList.size(); j++) {
                ProductOptions option = optionList.get(j);
                JSONObject optionObj = new JSONObject();
                optionObj.put("position", option.getPosition());
                optionObj.put("name", option.getName());

                optionArray.put(optionObj);
            }
            productJSON.put("optionList", optionArray);

            ImageInfo image = productModel.getImageInfo();
            JSONObject imageInfo_obj = new JSONObject();
            // The imageInfo key is present only when the product has a main image.
            if (image != null) {

                imageInfo_obj.put("created_at", image.getCreated_at());
                imageInfo_obj.put("updated_at", image.getUpdated_at());
                imageInfo_obj.put("originalSrc", image.getOriginalSrc());
                imageInfo_obj.put("src", image.getSrc());
                imageInfo_obj.put("videoUrl", image.getVideoUrl());
                imageInfo_obj.put("id", image.getId());
                imageInfo_obj.put("imageId", image.getImageId());

                productJSON.put("imageInfo", imageInfo_obj);
            }


        } catch (Exception e) {
        }
        return productJSON;
    }


    // maps storefront variants to the library's product models, one product per variant
    public ArrayList<ProductModel> toProductModels(List<Storefront.Node> productVariants) {
        // Any failure, such as a node that is not a ProductVariant or a variant whose product is
        // null, makes the whole call return null.
        ArrayList<ProductModel> productModels = null;
        try {
            productModels = new ArrayList<>();
            Gson gson = new Gson();
            if (productVariants != null) {
                if (productVariants.size() > 0) {
                    for (int i = 0; i < productVariants.size(); i++) {
                        if (productVariants.get(i) != null) {
                            Storefront.ProductVariant productVariant = (Storefront.ProductVariant) productVariants.get(i);
                            Storefront.Product product = productVariant.getProduct();
                            // Builds each variant at index 0 with false, since every model here
                            // holds exactly one variant.
                            Variant variant = ProductModelBuilder.buildVariant(appContext, 0, productVariant, false);
                            ProductModel model = new ProductModel();
                            ArrayList<Variant> variantList = new ArrayList<>();
                            variantList.add(variant);
                            model.setVariantList(variantList);
                            model.setProduct_id(variant.getProduct_id());
                            model.setTitle(product.getTitle());
                            model.setIsAvailable(product.getAvailableForSale());
                            model.setPublished_at("published_at");
                            model.setImageInfoList(variant.getImageInfoArrayList());
                            // Serialized before setJsonObject runs, so the stored JSON is a
                            // snapshot of the model without its own jsonObject field.
                            String jsonObject = gson.toJson(model);
                            model.setJsonObject(jsonObject);
                            productModels.add(model);
                        }
                    }
                    return productModels;
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
        return null;

    }


    /** The product that a category of type product stands for: the category's id and name. */
    public ProductModel fromCategory(CategoryModel category) {
        // Only the id and title are set; every other field keeps the ProductModel default. A null
        // category throws, since nothing here catches it.
        ProductModel product = new ProductModel();
        product.setProduct_id(category.getCategory_id());
        product.setTitle(category.getCategory_name());
        return product;
    }
}

/*
 * A mutable product holder whose Parcelable support only writes the whole object with
 * writeSerializable. Everything it reaches, including Variant, ImageInfo and ProductOptions, must
 * therefore be Serializable, or parcelling throws. When it is unparcelled, readSerializable builds
 * a new object, so later edits on one side never reach the other. Lists start empty and single
 * values start null, and the setters store the given references without copying them.
 */
package privaza.android.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product as the screens show it: its details, variants, images and options. It travels in
 * Bundles as a whole (parcelled through its serialized form).
 */
public class ProductModel implements Parcelable, Serializable {
    private String product_id;
    private String title;
    private String vendor;
    private String created_at;
    private String updated_at;
    private String published_at;
    private String productHandle;
    private String productURL;
    private String tags;
    private String product_type;
    private String cursor;
    /**
     * Nothing here updates this text when the other fields change, so it can fall out of step with
     * them.
     */
    private String jsonObject;
    /**
     * isOutOfStock is simply the negation of this flag, so a model whose availability was never
     * set reads as out of stock.
     */
    private boolean isAvailable;
    private ArrayList<String> linked_collection_ids = new ArrayList<>();
    private ArrayList<Variant> variantList = new ArrayList<>();
    private ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
    private ArrayList<ProductOptions> optionList = new ArrayList<>();
    private ImageInfo imageInfo;
    /**
     * Public and never set by this class, so its meaning depends on whoever picks a variant.
     */
    public String selectedVariantId;
    private String size_chart_Json;
    /** The title and description in the shopper's language, once the language service answered (language_api_called). */
    public String product_selected_lang_title;
    public String product_selected_lang_description;
    /**
     * Until this is true, the two language fields above may still be null.
     */
    public boolean language_api_called;
    /** Whether this is the whole product as its own fetch gives it, not a list's summary of it. */
    private boolean allDetailsAvailable;

    public String getProduct_id() { return product_id; }
    public void setProduct_id(String product_id) { this.product_id = product_id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getVendor() { return vendor; }
    public void setVendor(String vendor) { this.vendor = vendor; }
    public String getCreated_at() { return created_at; }
    public String getUpdated_at() { return updated_at; }
    public String getPublished_at() { return published_at; }
    public void setPublished_at(String published_at) { this.published_at = published_at; }
    public String getProductHandle() { return productHandle; }
    public void setProductHandle(String productHandle) { this.productHandle = productHandle; }
    public String getProductURL() { return productURL; }
    public void setProductURL(String productURL) { this.productURL = productURL; }
    /** Comma-joined. */
    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }
    public String getProduct_type() { return product_type; }
    public void setProduct_type(String product_type) { this.product_type = product_type; }
    /** The list position's cursor, for paging. */
    public void setCursor(String cursor) { this.cursor = cursor; }
    /** A JSON snapshot of the model. */
    public String getJsonObject() { return jsonObject; }
    public void setJsonObject(String jsonObject) { this.jsonObject = jsonObject; }
    public boolean isAvailable() { return isAvailable; }
    /**
     * The setter is named setIsAvailable while the getter is isAvailable.
     */
    public void setIsAvailable(boolean isAvailable) { this.isAvailable = isAvailable; }
    /** The size chart as JSON text ("content_type", "data"); empty when the product has none. */
    public String getSize_chart_Json() { return size_chart_Json; }
    public void setSize_chart_Json(String size_chart_Json) { this.size_chart_Json = size_chart_Json; }
    /**
     * A product with isAvailable false reports true here, and a product with it true reports
     * false.
     */
    public boolean isOutOfStock() { return !isAvailable; }
    public ArrayList<String> getLinked_collection_ids() { return linked_collection_ids; }
    /**
     * Passing null here makes the getter return null despite the empty default, and the same holds
     * for the other list setters.
     */
    public void setLinked_collection_ids(ArrayList<String> ids) { this.linked_collection_ids = ids; }
    public ArrayList<Variant> getVariantList() { return variantList; }
    public void setVariantList(ArrayList<Variant> variantList) { this.variantList = variantList; }
    public ArrayList<ImageInfo> getImageInfoList() { return imageInfoList; }
    public void setImageInfoList(ArrayList<ImageInfo> imageInfoList) { this.imageInfoList = imageInfoList; }
    public ArrayList<ProductOptions> getOptionList() { return optionList; }
    public void setOptionList(ArrayList<ProductOptions> optionList) { this.optionList = optionList; }
    /** The main image. */
    public ImageInfo getImageInfo() { return imageInfo; }
    public void setImageInfo(ImageInfo imageInfo) { this.imageInfo = imageInfo; }
    public boolean isAllDetailsAvailable() { return allDetailsAvailable; }
    public void setIsAllDetailsAvailable(boolean available) { this.allDetailsAvailable = available; }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * flags is not used, and the object and everything it reaches are written as one serialized
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    /**
     * Android looks this public static field up by name to rebuild ProductModel objects from a
     * parcel.
     */
    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        // The cast assumes the parcel holds exactly what writeToParcel wrote, and any other value
        // throws a ClassCastException.
        @Override
        public ProductModel createFromParcel(Parcel in) { return (ProductModel) in.readSerializable(); }

        // Returns an array of the requested size with every slot null.
        @Override
        public ProductModel[] newArray(int size) { return new ProductModel[size]; }
    };
}

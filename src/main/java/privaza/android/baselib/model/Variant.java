/*
 * Holds one purchasable variant: its price and compare-at price, from which it works out the
 * percentage off, its stock with a flag for whether stock limits buying, its images and its option
 * values. Parcelling writes the object through Java serialization and reads back a new copy, so
 * both lists travel with it and must hold serializable objects.
 */
package privaza.android.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One variant of a product: price, stock and its option values. It travels in Bundles as a whole
 * (parcelled through its serialized form).
 */
public class Variant implements Parcelable, Serializable {
    private String variants_Id;
    private String product_id;
    private String title;
    private String sku;
    /**
     * The cart's subtotal multiplies this by a line's quantity.
     */
    private float price;
    private float original_price;
    private boolean quantityCheck;
    private int quantity;
    private int position;
    /**
     * Both lists start empty, so a variant without images or options gives empty lists rather than
     * null.
     */
    private ArrayList<ImageInfo> imageInfoArrayList = new ArrayList<>();
    private ArrayList<ProductOptions> optionList = new ArrayList<>();

    public String getVariants_Id() { return variants_Id; }
    public void setVariants_Id(String variants_Id) { this.variants_Id = variants_Id; }
    public String getProduct_id() { return product_id; }
    public void setProduct_id(String product_id) { this.product_id = product_id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSku() { return sku; }
    public void setSku(String sku) { this.sku = sku; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    /** The compare-at price; 0 when there is none. */
    public float getOriginal_price() { return original_price; }
    /**
     * Example: with price 12.5 and compare-at 15, getTotal_discount gives 100 × 2.5 / 15 ≈ 16.67;
     * with a compare-at of 0, or one no higher than the price, it gives 0.
     */
    public void setOriginal_price(float original_price) { this.original_price = original_price; }
    /** The percentage off the compare-at price; 0 without a higher one. */
    public float getTotal_discount() { return original_price > price ? 100f * (original_price - price) / original_price : 0; }
    /** Whether the quantity limits what can be bought. */
    public boolean isQuantityCheck() { return quantityCheck; }
    public void setQuantityCheck(boolean quantityCheck) { this.quantityCheck = quantityCheck; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    /** Its index in its product's variant list. */
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public ArrayList<ImageInfo> getImageInfoArrayList() { return imageInfoArrayList; }
    public void setImageInfoArrayList(ArrayList<ImageInfo> images) { this.imageInfoArrayList = images; }
    /** The option values this variant stands for. */
    public ArrayList<ProductOptions> getOptionList() { return optionList; }
    public void setOptionList(ArrayList<ProductOptions> optionList) { this.optionList = optionList; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<Variant> CREATOR = new Creator<Variant>() {
        @Override
        public Variant createFromParcel(Parcel in) { return (Variant) in.readSerializable(); }

        @Override
        public Variant[] newArray(int size) { return new Variant[size]; }
    };
}

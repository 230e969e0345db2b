/*
 * Holds a cart line whose variant is named twice: variantIndex picks the variant from the
 * product's list for its price, and variant_id is what the cart compares to merge or find lines.
 * Parcelling writes the whole object through Java serialization, so a line read back from a Bundle
 * is a new copy, and the product and the attribute map travel with it.
 */
package privaza.android.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One cart line: the product, the chosen variant (its index in the product's list and its id),
 * the quantity and any custom attributes. It travels in Bundles through its serialized form.
 */
public class ShoppingCartItem implements Parcelable, Serializable {
    private ProductModel product;
    private int quantity;
    /**
     * Must stay a valid index into the product's variant list, because the cart's subtotal reads
     * the price there.
     */
    private int variantIndex;
    private String variant_id;
    /**
     * Starts empty rather than null.
     */
    private HashMap<String, String> customAttributes = new HashMap<>();

    public ProductModel getProduct() { return product; }
    public void setProduct(ProductModel product) { this.product = product; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public int getVariantIndex() { return variantIndex; }
    public void setVariantIndex(int variantIndex) { this.variantIndex = variantIndex; }
    public String getVariant_id() { return variant_id; }
    public void setVariant_id(String variant_id) { this.variant_id = variant_id; }
    public HashMap<String, String> getCustomAttributes() { return customAttributes; }
    public void setCustomAttributes(HashMap<String, String> customAttributes) { this.customAttributes = customAttributes; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<ShoppingCartItem> CREATOR = new Creator<ShoppingCartItem>() {
        @Override
        public ShoppingCartItem createFromParcel(Parcel in) { return (ShoppingCartItem) in.readSerializable(); }

        @Override
        public ShoppingCartItem[] newArray(int size) { return new ShoppingCartItem[size]; }
    };
}

/*
 * A plain serializable holder for one product option: its name, its 1-based position among the
 * product's options, its values, and three ids that tie it to a product, an option and a variant.
 */
package privaza.android.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One option of a product (such as "Size"); in a variant's list, the value (such as "M") it has for
 * the option at that position.
 */
public class ProductOptions implements Serializable {
    private String name;
    private int position;
    /**
     * Starts empty, so an option without values gives an empty list, not null.
     */
    private ArrayList<String> values = new ArrayList<>();
    private String product_id, options_id, variant_id;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** 1-based. */
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    /** A product option's values. */
    public ArrayList<String> getValues() { return values; }
    public void setValues(ArrayList<String> values) { this.values = values; }
    public String getProduct_id() { return product_id; }
    public void setProduct_id(String product_id) { this.product_id = product_id; }
    public String getOptions_id() { return options_id; }
    public void setOptions_id(String options_id) { this.options_id = options_id; }
    public String getVariant_id() { return variant_id; }
    public void setVariant_id(String variant_id) { this.variant_id = variant_id; }
}

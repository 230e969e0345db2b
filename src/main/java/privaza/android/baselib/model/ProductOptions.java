package privaza.android.baselib.model;

import java.io.Serializable;

/**
 * One option of a product (such as "Size"); in a variant's list, the value (such as "M") it has for
 * the option at that position.
 */
public class ProductOptions implements Serializable {
    private String name;
    private int position;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** 1-based. */
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
}

/*
 * price stays as text, so any total of quantity times price must parse it first. quantity starts
 * at 0.
 */
package privaza.android.baselib.model;

/**
 * One line of an order: the item's name, its quantity and its unit price.
 */
public class OrderDetailsItemModel {
    private String name;
    private int quantity;
    private String price;

    public String getName() { return name; }
    public int getQuantity() { return quantity; }
    public String getPrice() { return price; }
}

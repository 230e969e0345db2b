/*
 * Read-only: it has no setters, so its id, sort_by and title keep the values they were read with.
 */
package privaza.android.baselib.model;

/**
 * One way to sort a product list, as the server offers it: its id, the sort_by value a product
 * request carries, and the title the sort sheet shows.
 */
public class SortItems {
    private String id;
    private String sort_by;
    private String title;

    public String getId() { return id; }
    public String getSort_by() { return sort_by; }
    public String getTitle() { return title; }
}

/*
 * An immutable wrapper with identity equality, so two instances holding the same value are not
 * equal.
 */
package privaza.android.baselib.model;

/**
 * One value of a product filter key (a vendor, type or tag) that the filter screen can select.
 */
public class FilterValueModel {
    private final String value;

    public FilterValueModel(String value) {
        this.value = value;
    }

    public String getValue() { return value; }
}

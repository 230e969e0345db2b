/*
 * There is no setter or default, so code stays null until something fills it.
 */
package privaza.android.baselib.model;

/**
 * A country the shop ships to: its code.
 */
public class CountryModel {
    private String code;

    public String getCode() { return code; }
}

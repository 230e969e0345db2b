/*
 * Immutable once built, and Serializable so it can be put into an Intent or a Bundle as it is.
 */
package privaza.android.baselib.model;

import java.io.Serializable;

/**
 * A shipping address as the customer typed it: name, street, city and postcode.
 */
public class AddressModel implements Serializable {
    private final String name;
    private final String address1;
    private final String city;
    private final String zip;

    public AddressModel(String name, String address1, String city, String zip) {
        this.name = name;
        this.address1 = address1;
        this.city = city;
        this.zip = zip;
    }

    /** The address as it is written on a parcel, one part a line. */
    @Override
    public String toString() {
        // A null part prints as "null", so a city "X" with a null zip ends in "X null".
        return name + "\n" + address1 + "\n" + city + " " + zip;
    }
}

/*
 * Reads the signed-in customer's id and name from Utility on every call and keeps nothing itself.
 */
package privaza.android.baselib.model;

import ecommerce.plobalapps.shopify.common.Utility;

/**
 * The signed-in customer as the menu reads it (the one Utility keeps; empty values when nobody is
 * signed in). The shop's customers carry no token of their own: a signed-in customer's id serves
 * as the access token, and the name the social account signed in with is the customer's name.
 */
public class UserBasicInfo {

    public static String getPlobalUserId() {
        return Utility.signedInCustomer().optString("id");
    }

    public static String getPlobalAccessToken() {
        return getPlobalUserId();
    }

    public static String getFbUserName() {
        // Joins the first and last names with a space and trims the result, so a missing last name
        // leaves no trailing space and two empty names give an empty string.
        return (Utility.signedInCustomer().optString("first_name") + " " + Utility.signedInCustomer().optString("last_name")).trim();
    }
}

/*
 * A holder for shop details: the constructor stores five values in final fields and each getter
 * returns its field unchanged, so the two lists are the caller's own objects and changes made to
 * them are seen through the getters.
 */
package ecommerce.plobalapps.shopify.product.model;

import java.util.List;

/**
 * The fetched shop: its name and payment settings (codes and names as the storefront gives them).
 */
public class ShopResponse {
    private final String name;
    private final String countryCode;
    private final String currencyCode;
    private final List<String> acceptedCardBrands;
    private final List<String> supportedDigitalWallets;

    /**
     * No argument is checked; a null is stored as null and comes back from its getter.
     */
    public ShopResponse(String name, String countryCode, String currencyCode, List<String> acceptedCardBrands,
                        List<String> supportedDigitalWallets) {
        this.name = name;
        this.countryCode = countryCode;
        this.currencyCode = currencyCode;
        this.acceptedCardBrands = acceptedCardBrands;
        this.supportedDigitalWallets = supportedDigitalWallets;
    }

    public String getName() { return name; }
    public String getCountryCode() { return countryCode; }
    public String getCurrencyCode() { return currencyCode; }
    public List<String> getAcceptedCardBrands() { return acceptedCardBrands; }
    public List<String> getSupportedDigitalWallets() { return supportedDigitalWallets; }
}

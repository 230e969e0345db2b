/*
 * A mutable holder filled either by fromJson from a JSON checkout or by
 * ProductModelBuilder.convert from a storefront node. fromJson sets the id, the shipping flag and
 * the prices; paymentGateway and shippingRates stay null there.
 */
package ecommerce.plobalapps.shopify.models.checkout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A shop checkout: its id, whether it needs a shipping address, and the payment gateway chosen;
 * its prices (the discount of its coupon taken off the total) and, once read, its shipping rates.
 */
public class CheckoutInfo {
    public String id;
    public boolean isShippingRequired;
    public PaymentGateway paymentGateway;
    public float subtotalPrice;
    public float discountAmount;
    public float totalPrice;
    public ArrayList<ShippingRate> shippingRates;

    /** The gateway a checkout is paid through. */
    public static class PaymentGateway {
    }

    /** One way the checkout can be shipped, at its price. */
    public static class ShippingRate {
        public String id;
        public String title;
        public float price;
    }

    /** The admin API's checkout object (its token is the id). */
    public static CheckoutInfo fromJson(JSONObject checkout) {
        CheckoutInfo info = new CheckoutInfo();
        info.id = checkout.optString("token");
        info.isShippingRequired = checkout.optBoolean("requires_shipping");
        // optDouble also accepts numeric strings such as "12.50"; a missing or unparsable value
        // gives 0, which is then narrowed to float.
        info.subtotalPrice = (float) checkout.optDouble("subtotal_price", 0);
        info.totalPrice = (float) checkout.optDouble("total_price", 0);
        JSONObject discount = checkout.optJSONObject("applied_discount");
        // With no applied_discount object the discount is 0. totalPrice is taken as given and is
        // not recomputed from the subtotal minus the discount.
        info.discountAmount = discount == null ? 0 : (float) discount.optDouble("amount", 0);
        return info;
    }
}

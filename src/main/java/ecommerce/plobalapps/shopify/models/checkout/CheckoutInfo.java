package ecommerce.plobalapps.shopify.models.checkout;

/**
 * A shop checkout: its id, whether it needs a shipping address, and the payment gateway chosen.
 */
public class CheckoutInfo {
    public String id;
    public boolean isShippingRequired;
    public PaymentGateway paymentGateway;

    /** The gateway a checkout is paid through. */
    public static class PaymentGateway {
    }
}

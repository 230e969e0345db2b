/*
 * Finishes the coupon flow for a checkout that ships, once its rates are read: it redraws the
 * cart, hides the loader and closes the coupon dialog.
 */
package ecommerce_166.android.app.product;

import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;

import privaza.android.baselib.callbacks.ResultCallback;

/**
 * After a coupon on a checkout that ships and the reading of its shipping rates: the cart is
 * drawn as after one that does not ship; a failure is the coupon's failure.
 */
class CheckoutListCallback implements ResultCallback {
    final CheckoutCallback owner;
    /** The checkout's gateway, for the payment step. */
    final CheckoutInfo.PaymentGateway paymentGateway;

    CheckoutListCallback(CheckoutCallback callback, CheckoutInfo.PaymentGateway gateway) {
        owner = callback;
        paymentGateway = gateway;
    }

    @Override
    public void onSuccess(Object result) {
        // Two owner links lead from the CheckoutCallback to the CartFragment that started the
        // coupon request.
        CartFragment cart = owner.owner.owner;
        cart.refreshCart();
        cart.updatePriceDetails();
        cart.loader.hide();
        // couponDialog is null until showApplyCouponDialog has run, hence the check.
        if (cart.couponDialog != null) {
            cart.couponDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Object error) {
        owner.onFailure(error);
    }
}

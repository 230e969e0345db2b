/*
 * Receives the outcome of the coupon request sent by ApplyCouponClickListener. On success, it
 * chains a checkout list request when shipping is required. Otherwise it refreshes the cart and
 * price details, hides the loader and closes the coupon dialog. On failure, it shows the server's
 * message under the coupon field when there is one, then gives the field and apply button back to
 * the user.
 */
package ecommerce_166.android.app.product;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.view.ErrorTextSpan;
import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;
import ecommerce.plobalapps.shopify.requests.CheckoutListRequest;

import privaza.android.baselib.callbacks.ResultCallback;
import privaza.android.baselib.common.AppGlobals;

class CheckoutCallback implements ResultCallback {
    final ApplyCouponClickListener owner;
    final Bundle bundle;

    CheckoutCallback(ApplyCouponClickListener listener, Bundle requestBundle) {
        owner = listener;
        bundle = requestBundle;
    }

    @Override
    public void onSuccess(Object result) {
        // The result argument is not read; the checkout data comes from the cart helper held by
        // CartFragment.
        CheckoutInfo checkoutInfo = owner.owner.cartHelper.getCheckoutNew();
        CheckoutInfo.PaymentGateway paymentGateway = checkoutInfo.paymentGateway;
        if (checkoutInfo.isShippingRequired) {
            // The original request bundle and the checkout's payment gateway are passed on, so the
            // next step keeps the code and the gateway.
            new CheckoutListRequest(-1, null, owner.owner.activity.getApplicationContext(),
                    owner.owner.getString(R.string.list), bundle,
                    new CheckoutListCallback(this, paymentGateway)).execute();
        } else {
            owner.owner.refreshCart();
            owner.owner.updatePriceDetails();
            owner.owner.loader.hide();
            if (owner.owner.couponDialog != null) {
                owner.owner.couponDialog.dismiss();
            }
        }
    }

    @Override
    public void onFailure(Object error) {
        owner.owner.loader.hide();
        String errorMessage = null;
        // A null or blank error counts as having no message, so the dialog is simply dismissed;
        // otherwise the error's text becomes the field's error.
        if (error == null || TextUtils.isEmpty(error.toString())) {
            if (owner.owner.couponDialog != null) {
                owner.owner.couponDialog.dismiss();
            }
        } else {
            errorMessage = error.toString();
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            if (owner.inputLayout != null) {
                SpannableString errorDescription = new SpannableString(errorMessage);
                errorDescription.setSpan(new ErrorTextSpan(AppGlobals.errorTypeface), 0, errorDescription.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                owner.inputLayout.setError(errorDescription);
                owner.inputLayout.setErrorEnabled(true);
            }
        }
        // These steps run on every failure, including after the dialog was dismissed: the progress
        // layout is hidden and the button and field are restored.
        owner.progressLayout.setVisibility(View.GONE);
        owner.applyButton.setVisibility(View.VISIBLE);
        owner.input.setEnabled(true);
    }
}

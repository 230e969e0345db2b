/*
 * Validates a coupon code typed into the cart's coupon dialog and sends a discount request for it.
 * Before sending, it rejects an empty code or a device that is offline, showing a styled error on
 * the TextInputLayout. When the request is sent, the progress layout replaces the apply button and
 * the field is locked. CheckoutCallback receives this listener and later reads these same views to
 * show errors and restore them, so the fields are shared with that callback.
 */
package ecommerce_166.android.app.product;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import ecommerce_166.android.app.R;

import ecommerce_166.android.app.analytics.AnalyticsTracker;
import ecommerce_166.android.app.view.ErrorTextSpan;
import ecommerce.plobalapps.shopify.requests.ApplyDiscountRequest;

import privaza.android.baselib.common.AppGlobals;

class ApplyCouponClickListener implements View.OnClickListener {
    final CartFragment owner;
    final EditText input;
    final TextInputLayout inputLayout;
    final RelativeLayout progressLayout;
    final TextView applyButton;

    ApplyCouponClickListener(CartFragment ownerFragment, EditText editText, TextInputLayout layout, RelativeLayout progress, TextView button) {
        owner = ownerFragment;
        input = editText;
        inputLayout = layout;
        progressLayout = progress;
        applyButton = button;
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown inside is caught and ignored, so a failing click leaves the views
        // as they were at that point.
        try {
            AnalyticsTracker.log(owner.logTag + "showApplyCouponDialog-tv_proceed_button");
            // Trimming means a code of only spaces counts as empty and takes the first branch.
            String discountCode = input.getText().toString().trim();
            if (discountCode.isEmpty()) {
                inputLayout.setErrorEnabled(true);
                SpannableString errorText = new SpannableString(owner.getString(R.string.enter_coupon));
                // The span runs from 0 to the message length, so the error typeface covers every
                // character.
                errorText.setSpan(new ErrorTextSpan(AppGlobals.errorTypeface), 0, errorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputLayout.setError(errorText);
            } else if (!owner.connectionDetector.isConnected()) {
                SpannableString errorText = new SpannableString(owner.getString(R.string.internet_unavailble));
                errorText.setSpan(new ErrorTextSpan(AppGlobals.errorTypeface), 0, errorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputLayout.setErrorEnabled(true);
                inputLayout.setError(errorText);
            } else {
                // Clearing the text before disabling the error removes a message left over from an
                // earlier failed attempt.
                inputLayout.setError("");
                inputLayout.setErrorEnabled(false);
                progressLayout.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
                // Locking the field keeps the code from changing while the request is in flight;
                // CheckoutCallback.onFailure re-enables it.
                input.setEnabled(false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TAG", owner.getString(R.string.tag_apply));
                bundle.putString(owner.getString(R.string.tag_code), discountCode);
                // The same bundle goes to CheckoutCallback so a follow-up checkout list request
                // can reuse the tag and the code.
                new ApplyDiscountRequest(-1, null, owner.activity.getApplicationContext(), bundle, new CheckoutCallback(this, bundle)).execute();
            }
        } catch (Exception exception) {
        }
    }
}

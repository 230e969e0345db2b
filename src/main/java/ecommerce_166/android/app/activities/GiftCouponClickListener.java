/*
 * Validates and submits a gift coupon code on the shipping screen, following the same steps as the
 * regular coupon path but with its own empty-code message and request 45. An empty trimmed code or
 * a missing connection shows a coloured error on the input layout. Otherwise the error is cleared,
 * progress replaces the apply button, the input is disabled and the request starts. The analytics
 * event is sent on every click, before any validation.
 */
package ecommerce_166.android.app.activities;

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
import privaza.android.baselib.common.AppGlobals;

 class GiftCouponClickListener implements View.OnClickListener {
    final  ShippingChargesActivity activity;

    final EditText couponInput;

    final TextInputLayout inputLayout;

    final  RelativeLayout progressContainer;

    final TextView applyButton;

     GiftCouponClickListener(ShippingChargesActivity activity, EditText couponInput, TextInputLayout inputLayout, RelativeLayout progressContainer, TextView applyButton) {
        this.activity = activity;
        this.couponInput = couponInput;
        this.inputLayout = inputLayout;
        this.progressContainer = progressContainer;
        this.applyButton = applyButton;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.trackEvent(activity.TAG + "showGiftCouponDialog-tv_proceed_button");

        // Trimmed before checking, so a code made only of spaces is treated as empty.
        String couponCode = couponInput.getText().toString().trim();

        if (couponCode.isEmpty()) {
            inputLayout.setErrorEnabled(true);
            String msg = activity.getString(R.string.enter_gift_coupon);
            SpannableString errorMsg = new SpannableString(msg);
            // The span covers the whole message, colouring it with AppGlobals.errorColor.
            errorMsg.setSpan(new ErrorTextSpan(AppGlobals.errorColor), 0, errorMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputLayout.setError(errorMsg);

        } else if (!activity.connectionDetector.isConnected()) {
            inputLayout.setErrorEnabled(true);
            String msg = activity.getString(R.string.internet_unavailble);
            SpannableString errorMsg = new SpannableString(msg);
            errorMsg.setSpan(new ErrorTextSpan(AppGlobals.errorColor), 0, errorMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputLayout.setError(errorMsg);
        } else {
            inputLayout.setErrorEnabled(false);
            inputLayout.setError("");
            // The apply button stays hidden and the field disabled while the request is in flight,
            // so the same code cannot be submitted twice from this dialog.
            progressContainer.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
            couponInput.setEnabled(false);
            Bundle bundles = new Bundle();
            // Uses the same apply tag and code key as the regular coupon path; only the request
            // number 45 tells the two apart.
            bundles.putSerializable("TAG", activity.getString(R.string.tag_apply));
            bundles.putString(activity.getString(R.string.tag_code), couponCode);
            activity.startRequest(45, bundles);
        }
    }
}

/*
 * Validates and submits a coupon code typed into a dialog on the shipping screen. The trimmed code
 * is checked for emptiness first and connectivity second; either failure shows a coloured error on
 * the input layout and stops. On success the error is cleared, the progress container replaces the
 * apply button, the input is locked, and request 35 starts with the code in a bundle. Exceptions
 * are reported through ErrorReportTask.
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
import privaza.android.baselib.common.ErrorReportTask;

class ApplyCouponClickListener implements View.OnClickListener {
    final  ShippingChargesActivity activity;

    final EditText couponInput;

    final TextInputLayout inputLayout;

    final  RelativeLayout progressContainer;

    final TextView applyButton;


     ApplyCouponClickListener(ShippingChargesActivity activity, EditText couponInput, TextInputLayout inputLayout, RelativeLayout progressContainer, TextView applyButton) {
        this.activity = activity;
        this.couponInput = couponInput;
        this.inputLayout = inputLayout;
        this.progressContainer = progressContainer;
        this.applyButton = applyButton;
    }

    @Override
    public void onClick(View v) {
        try {
            AnalyticsTracker.trackEvent(activity.TAG + "showApplyCouponDialog-tv_proceed_button");
            // Trimming means whitespace-only input, such as three spaces, counts as empty and
            // takes the error branch.
            String couponCode = couponInput.getText().toString().trim();

            if (couponCode.isEmpty()) {
                inputLayout.setErrorEnabled(true);
                String msg = activity.getString(R.string.enter_coupon);
                SpannableString errorMsg = new SpannableString(msg);
                // The span runs from 0 to the message length, so the whole message is drawn in
                // AppGlobals.errorColor.
                errorMsg.setSpan(new ErrorTextSpan(AppGlobals.errorColor), 0, errorMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputLayout.setError(errorMsg);
            } else if (!activity.connectionDetector.isConnected()) {
                inputLayout.setErrorEnabled(true);
                String msg = activity.getString(R.string.internet_unavailble);
                SpannableString errorMsg = new SpannableString(msg);
                errorMsg.setSpan(new ErrorTextSpan(AppGlobals.errorColor), 0, errorMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputLayout.setError(errorMsg);
            } else {
                inputLayout.setError("");
                inputLayout.setErrorEnabled(false);
                // Hiding the apply button and disabling the input while progress shows leaves no
                // way to send the same code again from this dialog while the request runs.
                progressContainer.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
                couponInput.setEnabled(false);
                Bundle bundles = new Bundle();
                bundles.putSerializable("TAG", activity.getString(R.string.tag_apply));
                // The code goes under the key named by the tag_code resource; TAG holds the apply
                // tag.
                bundles.putString(activity.getString(R.string.tag_code), couponCode);
                activity.startRequest(35, bundles);
            }
        } catch (Exception e) {
            new ErrorReportTask(activity, e, "YOUR_APP_ID", "YOUR_APP_SECRET", ApplyCouponClickListener.class.getSimpleName()).execute();
        }

    }
}

/*
 * Completion handler for a ready-to-pay check. It stores the Boolean result on the activity and
 * shows the full payment list when ready, or a list without Android Pay when not. It then swaps
 * the loading layout for the options and bottom layouts.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.util.Log;

import android.view.View;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

import privaza.android.baselib.common.Logger;

class PaymentReadyToPayListener implements OnCompleteListener<Boolean> {

    final PaymentOptionsActivity activity;
    final ArrayList paymentsUrls;
    final Bundle paymentsMap;

    PaymentReadyToPayListener(PaymentOptionsActivity paymentOptionsActivity, ArrayList arrayList, Bundle bundle) {
        this.activity = paymentOptionsActivity;
        this.paymentsUrls = arrayList;
        this.paymentsMap = bundle;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        try {
            // getResult throws ApiException when the task failed with one, which jumps to the
            // catch below.
            this.activity.isReadyToPay = task.getResult(ApiException.class);
            if (this.activity.isReadyToPay.booleanValue()) {
                this.activity.showPaymentOptions(this.paymentsUrls, this.paymentsMap);
            } else {
                // The reduced list comes from withoutAndroidPay, and the Android Pay layout is
                // hidden as well.
                ArrayList filteredUrls = this.activity.withoutAndroidPay(this.paymentsUrls);
                this.activity.showPaymentOptions(filteredUrls, this.paymentsMap);
                this.activity.androidPayLayout.setVisibility(View.GONE);
                Logger.log("PayMPg-", "Android Pay was not available");
            }
            // After an ApiException the check is taken as not ready, and the layouts are swapped.
            this.activity.loadingLayout.setVisibility(View.GONE);
            this.activity.paymentOptionsLayout.setVisibility(View.VISIBLE);
            this.activity.bottomLayout.setVisibility(View.VISIBLE);
        } catch (ApiException e) {
            Log.w("isReadyToPay failed", e);
            // Runs this method again with an already completed false task, so the not-ready branch
            // runs once and nothing recurses further.
            onComplete(Tasks.forResult(false));
        }
    }
}

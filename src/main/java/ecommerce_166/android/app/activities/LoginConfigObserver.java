/*
 * Applies a ConfigModel pushed to the login screen. Two Boolean slots set the phone-option and
 * verification flags, which decide which OTP and phone views are hidden. A third slot supplies
 * config items, which are shown when the list is non-empty.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import ecommerce_166.android.app.R;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import privaza.android.baselib.model.ConfigModel;

class LoginConfigObserver extends DisposableObserver<ConfigModel> {

    final LoginActivity activity;

    LoginConfigObserver(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    /**
     * Errors and completion are ignored, so the login views keep whatever state they already have.
     */
    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(ConfigModel configModel) {
        try {
            // A missing or non-Boolean value leaves phoneOptionEnabled at its previous value;
            // object2 below works the same way for verificationEnabled.
            if (!(configModel.object1 == null || !(configModel.object1 instanceof Boolean) || configModel.object1 == null)) {
                this.activity.phoneOptionEnabled = ((Boolean) configModel.object1).booleanValue();
            }
            if (!(configModel.object2 == null || !(configModel.object2 instanceof Boolean) || configModel.object2 == null)) {
                this.activity.verificationEnabled = ((Boolean) configModel.object2).booleanValue();
            }
            // With verification off, both OTP layouts are hidden; the phone option is only checked
            // when verification is on.
            if (!this.activity.verificationEnabled) {
                this.activity.findViewById(R.id.otp_layout).setVisibility(View.GONE);
                this.activity.findViewById(R.id.otp_code_layout).setVisibility(View.GONE);
            } else if (!this.activity.phoneOptionEnabled) {
                this.activity.findViewById(R.id.phone_option).setVisibility(View.GONE);
            }
            if (!(configModel.object3 == null || configModel.object3 == null)) {
                // The cast has no type check; a non-list value throws, the catch below swallows it
                // and showConfigItems is skipped.
                this.activity.configItems = (ArrayList) configModel.object3;
                if (this.activity.configItems != null && this.activity.configItems.size() > 0) {
                    this.activity.showConfigItems();
                }
            }
        } catch (Exception unused) {
        }
    }
}

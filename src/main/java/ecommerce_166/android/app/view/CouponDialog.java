/*
 * Inflates dialog_coupon and looks up its views once in the constructor. The views are exposed as
 * public final fields, so the caller wires the apply button, reads the code and shows or hides the
 * progress view itself.
 */
package ecommerce_166.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import ecommerce_166.android.app.R;

/**
 * The dialog a code is typed in (a coupon or a gift card): the field, the progress shown while
 * the code is checked, the apply button and a close view.
 */
public class CouponDialog extends Dialog {

    public final TextInputLayout inputLayout;
    public final EditText input;
    public final RelativeLayout progress;
    public final TextView applyButton;

    public CouponDialog(Context context, int hint) {
        super(context);
        setContentView(R.layout.dialog_coupon);
        // dialog_coupon must contain coupon_layout, or the next line fails with a
        // NullPointerException.
        inputLayout = findViewById(R.id.coupon_layout);
        // hint is a string resource id, not text, and getString throws if the id names no string.
        inputLayout.setHint(context.getString(hint));
        input = findViewById(R.id.coupon_code);
        progress = findViewById(R.id.coupon_progress);
        applyButton = findViewById(R.id.tv_proceed_button);
    }
}

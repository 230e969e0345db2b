package ecommerce_166.android.app.activities;

import android.view.View;

class ActivityBooleanClickListener implements View.OnClickListener {

    final BaseActivity activity;

    ActivityBooleanClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View view) {
        // Every click reloads with the argument true.
        this.activity.reload(true);
    }
}

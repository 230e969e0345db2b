/*
 * Forwards a tap on the header's reload control to the owning screen's reload, which by default
 * recreates the whole activity.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class ActivityReloadClickListener implements View.OnClickListener {

    final BaseActivity activity;

    ActivityReloadClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every click reloads with the argument true.
        this.activity.reload(true);
    }
}

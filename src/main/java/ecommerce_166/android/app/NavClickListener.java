/*
 * Forwards any click on its view to MainMenuTypeThree.onNavigationClick and does nothing else.
 */
package ecommerce_166.android.app;

import android.view.View;

class NavClickListener implements View.OnClickListener {
    final MainMenuTypeThree activity;

    NavClickListener(MainMenuTypeThree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onNavigationClick();

    }
}

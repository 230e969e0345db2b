/*
 * Click listener that hands a tap to the filter screen's onBackButtonClick, so all back-button
 * logic stays in that activity.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class FilterActivity3ClickListener implements View.OnClickListener {

    final FilterActivity3 activity;

    FilterActivity3ClickListener(FilterActivity3 filterActivity3) {
        this.activity = filterActivity3;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackButtonClick();
    }
}

/*
 * Keeps the menu activity in step with its view pager. When a page is selected, it records the
 * position and retitles the screen from that feature's JSON entry. Unless the cart title is
 * showing, it then makes that page's fragment current, refreshes it and closes the soft keyboard.
 * Any failure, such as a missing feature key or index, goes to the error reporting task instead of
 * crashing.
 */
package ecommerce_166.android.app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import ecommerce_166.android.app.R;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;

import privaza.android.baselib.common.ErrorReportTask;

class MenuPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainMenuTypeThree activity;

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    MenuPageChangeListener(MainMenuTypeThree activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            JSONObject feature = this.activity.features.getJSONObject(position);
            this.activity.selectedPosition = position;
            String featureId = feature.getString("feature_id");
            this.activity.updateTitle(feature.getString("feature_name"), featureId);
            // While the shared cart title equals the shop-cart string, the fragment is not
            // swapped; the pager adapter must also exist, since the fragments come from it.
            if (!MainMenuTypeThree.cartTitle.equalsIgnoreCase(this.activity.getApplicationContext().getResources().getString(R.string.config_shop_cart)) && this.activity.pagerAdapter != null) {
                this.activity.currentFragment = this.activity.pagerAdapter.getFragment(position);
                this.activity.refreshPage();
                InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (this.activity.getCurrentFocus() != null) {
                    // Hiding the keyboard needs the focused view's window token, so it runs only
                    // when some view holds focus.
                    inputMethodManager.hideSoftInputFromWindow(this.activity.getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            ErrorReportTask exceptionLogTask = new ErrorReportTask(this.activity, e, "YOUR_APP_ID", "YOUR_API_KEY", MenuPageChangeListener.class.getSimpleName());
            exceptionLogTask.execute(new String[0]);
        }
    }
}

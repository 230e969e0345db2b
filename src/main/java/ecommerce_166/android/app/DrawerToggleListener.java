/*
 * A drawer toggle for MainMenuTypeThree that rebuilds the options menu whenever the drawer fully
 * opens or closes, and hides the soft keyboard on opening.
 */
package ecommerce_166.android.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

class DrawerToggleListener extends ActionBarDrawerToggle {
    final MainMenuTypeThree activity;

    DrawerToggleListener(MainMenuTypeThree activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescRes, int closeDescRes) {
        super(hostActivity, drawerLayout, toolbar, openDescRes, closeDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.invalidateOptionsMenu();
        // Hide the soft keyboard if a view currently has focus
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            // The focused view's window token identifies the window whose keyboard is closed; flag
            // 0 asks for no special hide behaviour.
            inputManager.hideSoftInputFromWindow(
                    activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Passing the slide offset to the base class keeps the toolbar toggle icon animating with
        // the drawer.
        super.onDrawerSlide(drawerView, slideOffset);
    }

    /**
     * An empty override that does not call the base class, so state changes such as dragging or
     * settling trigger nothing here.
     */
    @Override
    public void onDrawerStateChanged(int newState) {

    }
}

/*
 * Extends the type-three menu by overriding showFeatures() to fill a grid instead of the drawer
 * list, and keeps the grid's selection in step with the pager through updateTitle() and taps.
 * onCreate calls showFeatures() before the start page is chosen, so gridAdapter exists by the time
 * the other overrides use it.
 */
package ecommerce_166.android.app;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.adapters.FeatureGridAdapter;

import privaza.android.baselib.listeners.OnItemClickListener;

/**
 * The main menu of apps whose menu_type is "7": its features in a grid below the pages, the
 * shown page's feature selected; a tap on one shows its page.
 */
public class MainMenuTypeSeven extends MainMenuTypeThree implements OnItemClickListener {

    FeatureGridAdapter gridAdapter;

    @Override
    void showFeatures() {
        RecyclerView grid = findViewById(R.id.feature_grid);
        grid.setVisibility(View.VISIBLE);
        // One column per feature, so all features share one row; with no features the count stays
        // at 1, because GridLayoutManager rejects a span count below 1.
        grid.setLayoutManager(new GridLayoutManager(this, Math.max(1, features.length())));
        gridAdapter = new FeatureGridAdapter(this, features, 0, selectedPosition, this);
        grid.setAdapter(gridAdapter);
    }

    @Override
    void updateTitle(String name, String featureId) {
        super.updateTitle(name, featureId);
        // The grid's selection is taken from selectedPosition after the base class has updated the
        // header and the cart state.
        gridAdapter.setSelectedPosition(selectedPosition);
    }

    /** The grid is drawn again with the page, its cart badge with it. */
    @Override
    void refreshPage() {
        super.refreshPage();
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        pager.setCurrentItem(position);
        // A tap moves the pager and also marks the tapped position directly in the grid.
        gridAdapter.setSelectedPosition(position);
    }
}

/*
 * Adds nothing to GridLayoutManager: it is a vertical grid with spanCount columns, as this
 * constructor sets it up.
 */
package privaza.android.baselib.customView;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid of the product lists.
 */
public class PAGridLayoutManager extends GridLayoutManager {

    public PAGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

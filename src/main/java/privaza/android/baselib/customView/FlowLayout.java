/*
 * Extends Material's internal FlowLayout, which does the row wrapping, and offers only the
 * constructor that takes an AttributeSet.
 */
package privaza.android.baselib.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, starting a new row when one is full; each child's margins keep
 * it apart from the next.
 */
public class FlowLayout extends com.google.android.material.internal.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These params carry margins, and those margins are what space the children apart.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}

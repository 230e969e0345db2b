/*
 * It has one method, so a lambda can implement it; the caller supplies both the view and the
 * position.
 */
package privaza.android.baselib.listeners;

import android.view.View;

/**
 * A tap on a list's row: its view and position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}

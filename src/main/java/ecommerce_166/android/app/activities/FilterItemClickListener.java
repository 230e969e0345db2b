/*
 * Forwards a tap in the filter list to filterList.selectItem with the tapped position, ignoring
 * the view and row id; any exception goes to ErrorReportTask instead of propagating.
 */
package ecommerce_166.android.app.activities;

import android.view.View;
import android.widget.AdapterView;

import privaza.android.baselib.common.ErrorReportTask;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final  FilterActivity2 activity;

    FilterItemClickListener(FilterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            activity.filterList.selectItem(position);
        } catch (Exception e) {
            new ErrorReportTask(activity, e, "YOUR_APP_ID", "YOUR_APP_SECRET", FilterItemClickListener.class.getSimpleName()).execute();
        }
    }
}

/*
 * Switches one filter value chip between selected and unselected on each tap. The text view's tag
 * string holds the state, and each change is copied into the activity's selected values under the
 * adapter's filter key.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import ecommerce_166.android.app.R;

import privaza.android.baselib.model.FilterValueModel;

class FilterValueToggleClickListener implements View.OnClickListener {

    final FilterActivity3.FilterValueAdapter adapter;
    final FilterActivity3.FilterValueAdapter.FilterValueViewHolder holder;
    final FilterValueModel value;

    FilterValueToggleClickListener(FilterActivity3.FilterValueAdapter filterValueAdapter, FilterActivity3.FilterValueAdapter.FilterValueViewHolder filterValueViewHolder, FilterValueModel filterValueModel) {
        this.adapter = filterValueAdapter;
        this.holder = filterValueViewHolder;
        this.value = filterValueModel;
    }

    @Override
    public void onClick(View view) {
        // Only a tag equal to "unselected", in any letter case, selects the chip; any other tag
        // value takes the deselect path below.
        if (this.holder.valueText.getTag().toString().equalsIgnoreCase("unselected")) {
            this.holder.valueText.setBackgroundResource(R.drawable.filter_value_selected);
            this.holder.valueText.setTextColor(this.adapter.activity.getResources().getColor(R.color.border_style_background_color));
            this.holder.valueText.setTag("selected");
            // Example: tapping an unselected chip gives it the selected drawable, sets the tag to
            // "selected" and adds the value, so the next tap takes the path below and removes it
            // again.
            this.adapter.activity.addSelectedValue(this.adapter.filterKey, this.value);
            return;
        }
        this.holder.valueText.setBackgroundResource(R.drawable.filter_value_unselected);
        this.holder.valueText.setTextColor(this.adapter.activity.getResources().getColor(R.color.black));
        this.holder.valueText.setTag("unselected");
        this.adapter.activity.removeSelectedValue(this.adapter.filterKey, this.value);
    }
}

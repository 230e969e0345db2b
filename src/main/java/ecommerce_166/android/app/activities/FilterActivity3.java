/*
 * selectedFilters is static, so choices for every key build up across visits and stay for the life
 * of the process, and the product list reads them after RESULT_OK. On open, the key's current
 * values are copied into earlier. Row taps change the shared map at once, and the leave dialog
 * either keeps those changes or puts the copy back.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import privaza.android.baselib.model.FilterValueModel;

/**
 * One filter key's values (intent "KEY", "VALUES"), each tapped on or off. Leaving asks whether to
 * apply them: applying returns RESULT_OK to the product list, which reads selectedFilters;
 * discarding restores the key's earlier values.
 */
public class FilterActivity3 extends BaseActivity {

    /** The chosen values of each filter key, read by the product list. */
    static final HashMap<String, ArrayList<String>> selectedFilters = new HashMap<>();
    String filterKey;
    /**
     * A copy, not the live list, so toggles during this visit do not change it.
     */
    private ArrayList<String> earlier;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_values);
        filterKey = getIntent().getStringExtra("KEY");
        // A key never chosen before starts from an empty copy.
        earlier = new ArrayList<>(selectedFilters.getOrDefault(filterKey, new ArrayList<>()));
        ArrayList<FilterValueModel> values = new ArrayList<>();
        for (String value : (ArrayList<String>) getIntent().getSerializableExtra("VALUES")) {
            values.add(new FilterValueModel(value));
        }
        RecyclerView list = findViewById(R.id.filter_values);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new FilterValueAdapter(filterKey, values));
        findViewById(R.id.filter_back).setOnClickListener(new FilterActivity3ClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves directly; the screen closes only through a
        // dialog choice.
        onBackButtonClick();
    }

    void onBackButtonClick() {
        // The dialog keeps the default cancelable setting, so back or a tap outside closes only
        // the dialog and the screen stays.
        new AlertDialog.Builder(this)
                .setMessage(R.string.filter_apply_message)
                .setPositiveButton(R.string.apply, new FilterConfirmDialogListener(this))
                .setNegativeButton(R.string.discard, new FilterDismissDialogListener(this))
                .show();
    }

    /** Discards this visit's choice and leaves. */
    void discardSelection() {
        // For a key with no earlier choice this stores an empty list rather than removing the key.
        selectedFilters.put(filterKey, earlier);
        finish();
    }

    void addSelectedValue(String key, FilterValueModel value) {
        // computeIfAbsent creates the key's list on its first choice; add appends without
        // checking, so the same value can appear twice.
        selectedFilters.computeIfAbsent(key, k -> new ArrayList<>()).add(value.getValue());
    }

    void removeSelectedValue(String key, FilterValueModel value) {
        // Precondition: the key already has a list, as after an add or a discard; remove(Object)
        // drops only the first equal string.
        selectedFilters.get(key).remove(value.getValue());
    }

    /** The values as rows, tagged "selected" or "unselected"; a tap toggles one. */
    class FilterValueAdapter extends RecyclerView.Adapter<FilterValueAdapter.FilterValueViewHolder> {
        /**
         * The outer activity, kept so the toggle listener can reach addSelectedValue and
         * removeSelectedValue.
         */
        final FilterActivity3 activity = FilterActivity3.this;
        final String filterKey;
        final ArrayList<FilterValueModel> values;

        FilterValueAdapter(String filterKey, ArrayList<FilterValueModel> values) {
            this.filterKey = filterKey;
            this.values = values;
        }

        class FilterValueViewHolder extends RecyclerView.ViewHolder {
            final TextView valueText;

            FilterValueViewHolder(View view) {
                super(view);
                // simple_list_item_1's root view is a TextView, which is why this cast holds.
                valueText = (TextView) view;
            }
        }

        @Override
        public FilterValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterValueViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterValueViewHolder holder, int position) {
            FilterValueModel value = values.get(position);
            // The state is read from the shared map on every bind, so recycled rows always show
            // the current choice.
            boolean selected = selectedFilters.getOrDefault(filterKey, new ArrayList<>()).contains(value.getValue());
            holder.valueText.setText(value.getValue());
            holder.valueText.setTag(selected ? "selected" : "unselected");
            holder.valueText.setBackgroundResource(selected ? R.drawable.filter_value_selected : R.drawable.filter_value_unselected);
            holder.valueText.setTextColor(getResources().getColor(selected ? R.color.border_style_background_color : R.color.black));
            // A new listener for each bind ties the tap to this holder and value, so a recycled
            // row never toggles its old value.
            holder.valueText.setOnClickListener(new FilterValueToggleClickListener(this, holder, value));
        }

        @Override
        public int getItemCount() {
            return values.size();
        }
    }
}

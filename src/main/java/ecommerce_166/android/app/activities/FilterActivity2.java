/*
 * Reads the filters map from the intent, sorts its keys and shows them in an ArrayAdapter whose
 * Filter is driven by FilterSearchQueryListener. A tap goes through FilterItemClickListener to
 * selectItem, which hands this screen's pending result on to FilterActivity3 and then finishes, so
 * going back from the values skips this list.
 */
package ecommerce_166.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;

import ecommerce_166.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * The product list's filter keys (intent "filters": each key with its values), with a search over
 * them. A key opens its values (FilterActivity3), whose result goes straight to the product list.
 */
public class FilterActivity2 extends BaseActivity {

    FilterKeyAdapter filterList;
    Filter filterSearch;
    HashMap<String, ArrayList<String>> filters;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_keys);
        // The extra must be present; a null map makes keySet throw on the next line.
        filters = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("filters");
        // The TreeSet sorts the keys in natural String order, which is case-sensitive, so "Size"
        // comes before "color"; the adapter gets a copy of the keys, not the map's key set.
        filterList = new FilterKeyAdapter(new ArrayList<>(new TreeSet<>(filters.keySet())));
        // Kept so the search listener can filter the adapter's keys as the query changes.
        filterSearch = filterList.getFilter();
        ListView keys = findViewById(R.id.filter_keys);
        keys.setAdapter(filterList);
        keys.setOnItemClickListener(new FilterItemClickListener(this));
        ((SearchView) findViewById(R.id.filter_search)).setOnQueryTextListener(new FilterSearchQueryListener(this));
    }

    /** The keys shown (those the search leaves); selecting one opens its values. */
    class FilterKeyAdapter extends ArrayAdapter<String> {

        FilterKeyAdapter(ArrayList<String> keys) {
            super(FilterActivity2.this, android.R.layout.simple_list_item_1, keys);
        }

        void selectItem(int position) {
            // The position is in the filtered list, so it picks the key the user sees even while a
            // search narrows the list.
            String key = getItem(position);
            // FLAG_ACTIVITY_FORWARD_RESULT gives FilterActivity3 the request for a result made of
            // this screen, so its RESULT_OK reaches the product list; this needs a plain
            // startActivity, as used here, not startActivityForResult.
            startActivity(new Intent(FilterActivity2.this, FilterActivity3.class).putExtra("KEY", key)
                    .putExtra("VALUES", filters.get(key)).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        }
    }
}

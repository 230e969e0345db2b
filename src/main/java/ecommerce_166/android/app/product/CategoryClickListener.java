/*
 * Opens ProductActivity for one suggested category from the search fragment's suggestion adapter.
 */
package ecommerce_166.android.app.product;

import android.content.Intent;
import android.view.View;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.activities.ProductActivity;

import privaza.android.baselib.model.CategoryModel;

/**
 * A suggested category opens its product list.
 */
class CategoryClickListener implements View.OnClickListener {
    final SearchFragment.SuggestionAdapter adapter;
    final CategoryModel category;

    CategoryClickListener(SearchFragment.SuggestionAdapter adapter, CategoryModel category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.activity, ProductActivity.class);
        // The id goes under the literal key ID, while the name and the CategoryModel itself go
        // under keys read from string resources, so ProductActivity must read those same keys.
        intent.putExtra("ID", category.getCategory_id());
        intent.putExtra(adapter.fragment.getString(R.string.title), category.getCategory_name());
        intent.putExtra(adapter.fragment.getString(R.string.categorymodel), category);
        adapter.fragment.startActivity(intent);
    }
}

/*
 * Starts ProductDetailsActivity from the search fragment, with the tapped row's product as a
 * Parcelable extra under "TAG" and the search analytics tag as "SOURCE PAGE".
 */
package ecommerce_166.android.app.product;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.activities.ProductDetailsActivity;

import privaza.android.baselib.model.ProductModel;

/**
 * A tapped row opens the product's details, from the search page.
 */
class ProductClickListener implements View.OnClickListener {
    final SearchFragment.ProductAdapter adapter;
    final ProductModel product;

    ProductClickListener(SearchFragment.ProductAdapter adapter, ProductModel product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ProductDetailsActivity.class);
        // The cast picks the Parcelable overload of putExtra; a ProductModel that isn't Parcelable
        // would throw ClassCastException here.
        intent.putExtra("TAG", (Parcelable) product);
        intent.putExtra("SOURCE PAGE", adapter.fragment.getString(R.string.tag_analytics_search));
        // Started through the fragment, so the launch goes through the fragment's host activity.
        adapter.fragment.startActivity(intent);
    }
}

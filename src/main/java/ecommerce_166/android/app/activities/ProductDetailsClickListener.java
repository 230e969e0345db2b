/*
 * View click listener that keeps a ProductDetailsActivity reference, with an empty onClick body,
 * so clicks it receives cause no action.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

class ProductDetailsClickListener implements View.OnClickListener
{
	final ProductDetailsActivity activity;

	ProductDetailsClickListener(ProductDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
	}
}
